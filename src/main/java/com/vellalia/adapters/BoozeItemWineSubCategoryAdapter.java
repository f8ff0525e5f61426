/*
 * Shows a list of WineCategoryModel entries as list_row text rows, using each entry's menu name as
 * the text and its id as the text view's tag. Recycled rows bring along the ViewHolder they were
 * tagged with, so only new rows need their text view looked up. mViewHolder just holds the holder
 * for the current getView call.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.WineCategoryModel;

import java.util.List;

public class BoozeItemWineSubCategoryAdapter extends BaseAdapter{
	
	private List<WineCategoryModel> mWineSubCategories;
	private ViewHolder mViewHolder;
	private Context mContext;
	
	public BoozeItemWineSubCategoryAdapter(Context context,List<WineCategoryModel> winSubCategoryBtnList) {
		mWineSubCategories = winSubCategoryBtnList;
		mContext = context;
	}
	@Override
	public Object getItem(int position) {
		return mWineSubCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids match positions; the first row has id 0.
		return position;
	}

	@Override
	public int getCount() {
		int count = 0;
		// The count is 0 when the list is null, so the list view draws no rows.
		if (mWineSubCategories != null) {
			count = mWineSubCategories.size();
		}
		return count;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WineCategoryModel wineSubCategories = mWineSubCategories.get(position);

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
			
			// The entry id is stored on the text view so code receiving this view can tell which
			// wine entry the row stands for.
			mViewHolder.txtItem.setTag(wineSubCategories.getId());
			mViewHolder.txtItem.setText(wineSubCategories.getMenu_name());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	static class ViewHolder {
		public TextView txtItem;
	}
}
