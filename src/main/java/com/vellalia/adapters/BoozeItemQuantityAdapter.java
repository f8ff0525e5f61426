/*
 * Shows each RetailerQuatity from a list as one list_row text row, labelled with its name and
 * tagged with its id. A fresh row is inflated only when no recycled view is passed in; either way
 * the row's ViewHolder comes from the row's tag. mViewHolder is overwritten on every getView call.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.RetailerQuatity;

import java.util.List;

public class BoozeItemQuantityAdapter extends BaseAdapter{
	
	private List<RetailerQuatity> mQuantities;
	private ViewHolder mViewHolder;
	private Context mContext;

	public BoozeItemQuantityAdapter(Context context,List<RetailerQuatity> quantities) {
		mQuantities = quantities;
		mContext = context;
	}
	@Override
	public Object getItem(int position) {
		return mQuantities.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the item id, so ids are not stable if the list is reordered or
		// changed.
		return position;
	}

	@Override
	public int getCount() {
		int count = 0;
		// With no list given, the count is 0 and getView is not asked for any row.
		if (mQuantities != null) {
			count = mQuantities.size();
		}
		return count;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RetailerQuatity quantity = mQuantities.get(position);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.txtItem = (TextView) convertView.findViewById(R.id.txtItem);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// Tagging the text view with the quantity id lets a handler that receives this view
			// find the record behind the text it shows.
			mViewHolder.txtItem.setTag(quantity.getId());
			mViewHolder.txtItem.setText(quantity.getQ_name());	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	static class ViewHolder {
		public TextView txtItem;
	}
}
