/*
 * Lists subcategories by name, one text row per item, reusing inflated rows through a ViewHolder
 * stored in the row tag. The same list is handed to ArrayAdapter, which supplies the count and
 * item lookup.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.types.Subcategory;

import java.util.List;

public class SubcategoriesAdapter extends ArrayAdapter<Subcategory> {
	private List<Subcategory> items;
	private Context mContext;

	public SubcategoriesAdapter(Context context, List<Subcategory> objects) {
		super(context, R.layout.list_row, objects);
		this.items = objects;
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// in case of recycle view
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
		// A new row and holder are created only when the list has no view to recycle.
		if (convertView == null) {

			rowView = inflater.inflate(R.layout.list_row, parent, false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtItem = (TextView) rowView.findViewById(R.id.txtItem);
			rowView.setTag(viewHolder);

		}
		final ViewHolder holder = (ViewHolder) rowView.getTag();

		// A failure while reading the name, such as a null entry, is swallowed, and the row is
		// returned with its previous text.
		try {
			holder.txtItem.setText(items.get(position).getSubcategory_name());
		} catch (Exception e) {
		}
		return rowView;
	}

	static class ViewHolder {
		public TextView txtItem;
	}
}
