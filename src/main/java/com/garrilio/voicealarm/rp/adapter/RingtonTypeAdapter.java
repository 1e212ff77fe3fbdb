/*
 * Supplies the rows of a ringtone-type selection list, one row per RingtonTypeData. Each row shows
 * the item's name, an icon chosen by the row's position and a background that marks the selected
 * row. Row views are recycled through a ViewHolder kept in each view's tag. The highlight follows
 * the static selectedPosition, which other code sets before the list redraws.
 */
package com.garrilio.voicealarm.rp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilio.voicealarm.rp.R;
import com.garrilio.voicealarm.rp.model.RingtonTypeData;

import java.util.ArrayList;

public class RingtonTypeAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this empty list with the caller's list reference, so the row count
	 * and contents follow that list.
	 */
	ArrayList<RingtonTypeData> array_data = new ArrayList<>();
	Context mContext;
	LayoutInflater layout_inflater;
	/**
	 * Because this field is static, every instance of the adapter shares one value. The initial -1
	 * matches no position, so no row is highlighted until it is set.
	 */
	public static int selectedPosition = -1;
	
	public RingtonTypeAdapter(Context context, ArrayList<RingtonTypeData> myDataList)
	{
		mContext = context;
		layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		array_data = myDataList;
	}

	@Override
	public int getCount() {
		return array_data.size();
	}
	@Override
	public Object getItem(int position) {
		return array_data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes whenever the list order changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A row is inflated only when the list offers no recycled view. Its ViewHolder goes into
		// the tag so that later reuse skips the findViewById lookups.
		if(convertView == null)
		{
			convertView = layout_inflater.inflate(R.layout.selection_tone_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		String ringtontype_name = array_data.get(position).ringtontype_name;
		viewHolder.txtFormat.setText(ringtontype_name);

		// Only positions 0, 1 and 2 get an icon here, so the data list's order must match these
		// three icons.
		if(position == 0)
			viewHolder.ic_ton_type.setImageResource(R.drawable.from_device);
		
		if(position == 1)	
			viewHolder.ic_ton_type.setImageResource(R.drawable.texttospeech);
		
		if(position == 2)
			viewHolder.ic_ton_type.setImageResource(R.drawable.recorded);
		
		// Both branches set a background, which clears any highlight a recycled view carries from
		// the row it showed before.
		if (selectedPosition == position) 
			viewHolder.item_row.setBackgroundResource(R.drawable.dialog_item_select_pressed);
		else
			viewHolder.item_row.setBackgroundResource(R.drawable.dialog_item_select_normal);

		return convertView;
	}
	
	private class ViewHolder {
		RelativeLayout item_row;
		TextView txtFormat;
		ImageView ic_ton_type;

		private ViewHolder(View convertView)
		{
			item_row = convertView.findViewById(R.id.selection_row_rel_name);
			txtFormat = convertView.findViewById(R.id.selection_row_txt_name);
			ic_ton_type = convertView.findViewById(R.id.selection_row_img_type);
		}
	}
}
