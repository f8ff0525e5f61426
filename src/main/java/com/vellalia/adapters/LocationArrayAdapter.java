package com.vellalia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellalia.model.Location;

import java.util.ArrayList;

/**
 * Spinner rows for Location items, labelled by getLocation_name(). The items themselves are the
 * adapter items, so getItemAtPosition returns the Location.
 */
public class LocationArrayAdapter extends ArrayAdapter<Location> {

	public LocationArrayAdapter(Context context, int resource, ArrayList<Location> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getView(position, convertView, parent);
		label.setText(getItem(position).getLocation_name());
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getDropDownView(position, convertView, parent);
		label.setText(getItem(position).getLocation_name());
		return label;
	}
}
