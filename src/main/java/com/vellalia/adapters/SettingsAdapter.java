/*
 * Shows a list of settings labels, each row with the label text and an icon picked by matching
 * that label. The strings come from the list given to the constructor. The same list is handed to
 * ArrayAdapter, so its count and item lookup cover the same entries this class reads. getView
 * reuses rows through a ViewHolder tag, then sets the text and the background for each position.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellalia.R;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<String> {
	private List<String> items;
	private Context mContext;

	public SettingsAdapter(Context context, List<String> objects) {
		// Passing the same list to the superclass keeps ArrayAdapter's getCount and getItem in
		// step with the items read in getView.
		super(context, R.layout.setting_row, objects);
		this.items = objects;
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// in case of recycle view
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
		// A row is inflated only when there is none to recycle; a reused row brings its holder
		// back through getTag.
		if (convertView == null) {

			rowView = inflater.inflate(R.layout.setting_row, parent, false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtItem = (TextView) rowView.findViewById(R.id.txtItem);
			// The icon slot is a TextView, and each icon is applied as its background drawable.
			viewHolder.imageItem = (TextView) rowView.findViewById(R.id.imageItem);
			rowView.setTag(viewHolder);

		}
		final ViewHolder holder = (ViewHolder) rowView.getTag();

		// Any exception while binding is caught and ignored, and the row is returned as it stands.
		try {
			holder.txtItem.setText(items.get(position));
			// Labels are compared ignoring case, so "about" and "ABOUT" both get the about icon.
			// Privacy Policy and Terms & Conditions share one info icon, and the three feedback
			// entries share the mail icon. A label matching no branch sets no background, so a
			// recycled row keeps the icon it already had.
			if ("About".equalsIgnoreCase(items.get(position))) {
				holder.imageItem.setBackgroundResource(R.drawable.about);
			} else if ("Help".equalsIgnoreCase(items.get(position))) {
				holder.imageItem.setBackgroundResource(R.drawable.help);
			} else if ("Privacy Policy".equalsIgnoreCase(items.get(position))) {
				holder.imageItem.setBackgroundResource(R.drawable.info_setting);
			} else if ("Terms & Conditions".equalsIgnoreCase(items.get(position))) {
				holder.imageItem.setBackgroundResource(R.drawable.info_setting);
			} else if ("Submit Pricing Error".equalsIgnoreCase(items.get(position))) {
				holder.imageItem.setBackgroundResource(R.drawable.mail);
			} else if ("Report Technical Error".equalsIgnoreCase(items.get(position))) {
				holder.imageItem.setBackgroundResource(R.drawable.mail);
			} else if ("Suggestions & Feedback".equalsIgnoreCase(items.get(position))) {
				holder.imageItem.setBackgroundResource(R.drawable.mail);
			} else if ("Drink Aware".equalsIgnoreCase(items.get(position))) {
				holder.imageItem.setBackgroundResource(R.drawable.wine);
			} else if ("Share the VellaLia on Facebook".equalsIgnoreCase(items.get(position))) {
				holder.imageItem.setBackgroundResource(R.drawable.facebook_icon);
			}
		} catch (Exception e) {
		}
		return rowView;
	}

	static class ViewHolder {
		public TextView txtItem;
		public TextView imageItem;
	}
}
