/*
 * Fills list_row rows from a list of SubCategory objects, setting each row's text to the
 * subcategory name and tagging its text view with the subcategory id. Rows are recycled through a
 * ViewHolder stored in the row's tag, and mViewHolder points at the holder of whichever row is
 * being bound.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.SubCategory;

import java.util.List;

public class BoozeItemSubCategoryAdapter extends BaseAdapter{
	
	private List<SubCategory> mSubCategories;
	private ViewHolder mViewHolder;
	private Context mContext;

	public BoozeItemSubCategoryAdapter(Context context,List<SubCategory> subcategories) {
		mSubCategories = subcategories;
		mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return mSubCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Returning the position as the id means ids follow the index, not the subcategory.
		return position;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list is reported as zero rows.
		if (mSubCategories != null) {
			count = mSubCategories.size();
		}
		return count;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SubCategory subCategory = mSubCategories.get(position);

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
			// The id rides on the text view, so code that has the view can tell which subcategory
			// the row stands for.
			mViewHolder.txtItem.setTag(subCategory.getId());
			mViewHolder.txtItem.setText(subCategory.getSc_name());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	static class ViewHolder {
		public TextView txtItem;
	}

}
