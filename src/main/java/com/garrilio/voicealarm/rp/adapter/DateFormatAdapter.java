/*
 * Builds the rows of a list of date formats, each showing its entry's name. Rows are inflated once
 * and then recycled, with their holder kept in the view's tag. The row whose position matches the
 * stored date format position gets the pressed background, and every other row gets the normal
 * one.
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
import com.garrilio.voicealarm.rp.model.DateFormatData;

import java.util.ArrayList;

/**
 * Lists the date formats. The highlight follows the date format position stored in
 * preferences.
 */
public class DateFormatAdapter extends BaseAdapter {
	
	ArrayList<DateFormatData> array_data = new ArrayList<>();
	Context mContext;
	LayoutInflater layout_inflater;
	
	/**
	 * Keeps the given list itself rather than a copy, so changes to it show up on the next redraw.
	 */
	public DateFormatAdapter(Context context,  ArrayList<DateFormatData> myDataList)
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
		// The row id is just its position in the list.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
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
		
		String date_name = array_data.get(position).date_name;
		viewHolder.txtFormat.setText(date_name);
		
		// The stored position is read again for each row. If it is 2, the third row is
		// highlighted. Both branches set a background because a recycled row may still carry the
		// old highlight.
		if (StoredPreferencesValue.getDateFormatPosition(mContext) == position) {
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
