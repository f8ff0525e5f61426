/*
 * Adapts a list of Category objects to single-text list_row rows. Each row shows the category's
 * name and stores its id as the text view's tag. getView recycles rows through a ViewHolder kept
 * in the row's tag. mViewHolder only carries the holder of the row being bound during the current
 * call.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.Category;

import java.util.ArrayList;

public class BoozeItemCategoryAdapter extends BaseAdapter{
	
	private ArrayList<Category> mCategories;
	private ViewHolder mViewHolder;
	private Context mContext;

	public BoozeItemCategoryAdapter(Context context,ArrayList<Category> categories) {
		mCategories = categories;
		mContext = context;
	}
	
	@Override
	public Object getItem(int position) {
		return mCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The row id is just the position, so an id names whichever category sits at that index at
		// the time.
		return position;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows zero rows rather than failing when it
		// asks for the count.
		int count = 0;
		if (mCategories != null) {
			count = mCategories.size();
		}
		return count;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Category category = mCategories.get(position);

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
			// The id is placed on the text view so that code holding that view can read back which
			// category the row shows without going through the list.
			mViewHolder.txtItem.setTag(category.getId());
			mViewHolder.txtItem.setText(category.getC_name());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	static class ViewHolder {
		public TextView txtItem;
	}
}
