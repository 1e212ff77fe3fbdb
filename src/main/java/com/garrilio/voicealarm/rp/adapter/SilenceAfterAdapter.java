/*
 * Supplies the rows of a silence-after choice list, one text row per SilenceAfterData. The row
 * whose position equals the stored silent-after position is drawn as selected.
 * StoredPreferencesValue is read on every getView call, so a saved change shows the next time the
 * list redraws its rows.
 */
package com.garrilio.voicealarm.rp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilio.voicealarm.rp.R;
import com.garrilio.voicealarm.rp.StoredPreferencesValue;
import com.garrilio.voicealarm.rp.model.SilenceAfterData;

import java.util.ArrayList;

public class SilenceAfterAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this empty list with the caller's list reference.
	 */
	ArrayList<SilenceAfterData> array_data = new ArrayList<>();
	Context mContext;
	LayoutInflater layout_inflater;
	
	public SilenceAfterAdapter(Context context,  ArrayList<SilenceAfterData> myDataList)
	{
		mContext = context;
		layout_inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The row position doubles as the item id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is passed in, and its text view is cached
		// in the tag for reuse.
		if(convertView == null)
		{
			convertView = layout_inflater.inflate(R.layout.selection_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		String silence_name = array_data.get(position).silence_name;
		viewHolder.txtFormat.setText(silence_name);
		
		// One of the two backgrounds is always set, so a reused view drops any earlier highlight.
		// If the stored position matches no row, every row is drawn normal.
		if (StoredPreferencesValue.getSilentAfterPosition(mContext) == position) {
			viewHolder.txtFormat.setBackgroundResource(R.drawable.dialog_item_select_pressed);
		} else {
			viewHolder.txtFormat.setBackgroundResource(R.drawable.dialog_item_select_normal);
		}
			
		return convertView;
	}
	
	private class ViewHolder {
		TextView txtFormat;

		private ViewHolder(View convertView)
		{
			txtFormat = convertView.findViewById(R.id.selection_row_txt_name);
		}
	}
}
