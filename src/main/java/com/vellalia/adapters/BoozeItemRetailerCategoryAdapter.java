/*
 * Turns an ArrayList of RetailerCategory into list_row rows showing each category name, with the
 * category id stored as the text view's tag. Rows are reused through a ViewHolder placed in the
 * row's tag on first inflation and read back on recycling. The mViewHolder field holds only the
 * holder of the row currently being bound.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.RetailerCategory;

import java.util.ArrayList;

public class BoozeItemRetailerCategoryAdapter extends BaseAdapter{
	
	private ArrayList<RetailerCategory> mCategories;
	private ViewHolder mViewHolder;
	private Context mContext;

	public BoozeItemRetailerCategoryAdapter(Context context,ArrayList<RetailerCategory> categories) {
		mCategories = categories;
		mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return mCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids equal positions; position 2 gives id 2 whatever category is stored there.
		return position;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Null is treated like an empty list, so the count falls back to 0.
		if (mCategories != null) {
			count = mCategories.size();
		}
		return count;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RetailerCategory category = mCategories.get(position);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_row, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.txtItem = (TextView) convertView.findViewById(R.id.txtItem);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// The category id is kept on the text view itself, so code holding the view can
			// identify the row's category without looking up the list again.
			mViewHolder.txtItem.setTag(category.getCategory_id());
			mViewHolder.txtItem.setText(category.getCategory_name());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	static class ViewHolder {
		public TextView txtItem;
	}

}
