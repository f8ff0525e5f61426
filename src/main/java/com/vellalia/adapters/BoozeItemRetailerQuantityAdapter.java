/*
 * Lists RetailerQuantityModel entries as single-text list_row rows, each showing the quantity name
 * and carrying the quantity id as the text view's tag. getView inflates a row only when no
 * recycled one is supplied, and the row's ViewHolder tag caches the text view lookup. mViewHolder
 * just holds the holder for the current call.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.RetailerQuantityModel;

import java.util.List;

public class BoozeItemRetailerQuantityAdapter extends BaseAdapter{
	
	private List<RetailerQuantityModel> mQuantities;
	private ViewHolder mViewHolder;
	private Context mContext;

	public BoozeItemRetailerQuantityAdapter(Context context,List<RetailerQuantityModel> quantities) {
		mQuantities = quantities;
		mContext = context;
	}
	@Override
	public Object getItem(int position) {
		return mQuantities.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position is returned as the id, so an id is only meaningful for the current contents
		// of the list.
		return position;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list yields a count of 0 instead of an exception here.
		if (mQuantities != null) {
			count = mQuantities.size();
		}
		return count;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RetailerQuantityModel quantity = mQuantities.get(position);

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
			// Storing the id on the text view lets whoever receives this view recover which
			// quantity record it represents.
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
