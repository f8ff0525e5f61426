/*
 * Presents RetailerSubCategory entries as list_row rows with the subcategory name as text and the
 * subcategory id as the text view's tag. A recycled row keeps the ViewHolder it was tagged with
 * when first inflated, so only new rows pay for findViewById. mViewHolder is reassigned at the
 * start of each bind and holds nothing between calls that matters.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.RetailerSubCategory;

import java.util.List;

public class BoozeItemRetailerSubCategoryAdapter  extends BaseAdapter{
	
	private List<RetailerSubCategory> mSubCategories;
	private ViewHolder mViewHolder;
	private Context mContext;

	public BoozeItemRetailerSubCategoryAdapter(Context context,List<RetailerSubCategory> subcategories) {
		mSubCategories = subcategories;
		mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return mSubCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position itself is the id; for example, the third row has id 2.
		return position;
	}

	@Override
	public int getCount() {
		int count = 0;
		// If the adapter was built with a null list, the count is 0 and the list view stays empty.
		if (mSubCategories != null) {
			count = mSubCategories.size();
		}
		return count;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RetailerSubCategory subCategory = mSubCategories.get(position);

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
			// The subcategory id is attached to the text view so code holding the view can read
			// the selection back with getTag.
			mViewHolder.txtItem.setTag(subCategory.getSubCategory_id());
			mViewHolder.txtItem.setText(subCategory.getSubCategory_name());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	static class ViewHolder {
		public TextView txtItem;
	}
}
