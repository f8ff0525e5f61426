package com.vellalia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellalia.model.Sex;

import java.util.ArrayList;

/**
 * Spinner rows for Sex items, labelled by getSex_type(). The items themselves are the adapter items, so
 * getItemAtPosition returns the Sex.
 */
public class SexArrayAdapter extends ArrayAdapter<Sex> {

	public SexArrayAdapter(Context context, int resource, ArrayList<Sex> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getView(position, convertView, parent);
		label.setText(getItem(position).getSex_type());
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getDropDownView(position, convertView, parent);
		label.setText(getItem(position).getSex_type());
		return label;
	}
}
