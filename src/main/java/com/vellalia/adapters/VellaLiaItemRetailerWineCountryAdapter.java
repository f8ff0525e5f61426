/*
 * Binds CountryQuantityModel items to list_row rows for a wine country list. Each bind writes the
 * country's button name as the row text and its subcategory id as the TextView tag, so a click
 * handler can read the id from the view.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.CountryQuantityModel;

import java.util.ArrayList;

/**
 * Lists the wine countries by button_name in list_row; the TextView tag holds subCategory_id.
 */
public class VellaLiaItemRetailerWineCountryAdapter extends BaseAdapter {

	private ArrayList<CountryQuantityModel> mCountries;
	/**
	 * The holder is kept in a field but is set again on every getView call, so it only holds the
	 * row being bound.
	 */
	private ViewHolder mViewHolder;
	private Context mContext;

	public VellaLiaItemRetailerWineCountryAdapter(Context context, ArrayList<CountryQuantityModel> countries) {
		mCountries = countries;
		mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return mCountries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list counts as zero rows instead of failing.
		if (mCountries != null) {
			count = mCountries.size();
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CountryQuantityModel country = mCountries.get(position);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// New rows are inflated and tagged with a holder, and recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.txtItem = (TextView) convertView.findViewById(R.id.txtItem);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// The tag is set on each bind, so a recycled row carries the id of the country it now
			// shows.
			mViewHolder.txtItem.setTag(country.getSubCategory_id());
			mViewHolder.txtItem.setText(country.getButton_name());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView txtItem;
	}
}
