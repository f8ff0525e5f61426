/*
 * Binds Quantity objects into list_row rows that show each quantity name. getView reuses a
 * recycled row when one is passed in and caches its text view in a ViewHolder tag.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.types.Quantity;

import java.util.List;

public class QuantitysAdapter extends ArrayAdapter<Quantity> {

	private List<Quantity> items;
	private Context mContext;

	public QuantitysAdapter(Context context,List<Quantity> objects) {

		super(context, R.layout.list_row, objects);
		// This is the same list given to the superclass, and getView looks up each row's Quantity
		// in it by position.
		this.items = objects;
		this.mContext = context;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.list_row, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtItem = (TextView) rowView.findViewById(R.id.txtItem);
			rowView.setTag(viewHolder);

		}

		// The row is tagged either just above or when it was first inflated, so the holder is
		// present on both paths.
		ViewHolder holder = (ViewHolder) rowView.getTag();

		try {
			holder.txtItem.setText(items.get(position).getQuantity_name());

		} catch (Exception e) {
		}

		return rowView;
	}

	static class ViewHolder {
		public TextView txtItem;

	}

}
