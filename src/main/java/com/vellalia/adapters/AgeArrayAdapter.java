package com.vellalia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellalia.model.Age;

import java.util.ArrayList;

/**
 * Spinner rows for Age items, labelled by getAge_in(). The items themselves are the adapter items, so
 * getItemAtPosition returns the Age.
 */
public class AgeArrayAdapter extends ArrayAdapter<Age> {

	public AgeArrayAdapter(Context context, int resource, ArrayList<Age> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getView(position, convertView, parent);
		label.setText(getItem(position).getAge_in());
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getDropDownView(position, convertView, parent);
		label.setText(getItem(position).getAge_in());
		return label;
	}
}
