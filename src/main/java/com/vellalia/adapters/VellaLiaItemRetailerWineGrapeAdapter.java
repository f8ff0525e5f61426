/*
 * Binds GrapeQuantityModel items to list_row rows for a wine grape list. Each bind writes the
 * grape's button name as the row text and its id as the TextView tag, so a click handler can read
 * the id from the view.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.GrapeQuantityModel;

import java.util.ArrayList;

/**
 * Lists the wine grapes by button_name in list_row; the TextView tag holds the grape id.
 */
public class VellaLiaItemRetailerWineGrapeAdapter extends BaseAdapter {

	private ArrayList<GrapeQuantityModel> mGrapes;
	/**
	 * The holder is kept in a field but is set again on every getView call, so it only holds the
	 * row being bound.
	 */
	private ViewHolder mViewHolder;
	private Context mContext;

	public VellaLiaItemRetailerWineGrapeAdapter(Context context, ArrayList<GrapeQuantityModel> grapes) {
		mGrapes = grapes;
		mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return mGrapes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list counts as zero rows instead of failing.
		if (mGrapes != null) {
			count = mGrapes.size();
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GrapeQuantityModel grape = mGrapes.get(position);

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
			// The tag is set on each bind, so a recycled row carries the id of the grape it now
			// shows.
			mViewHolder.txtItem.setTag(grape.getId());
			mViewHolder.txtItem.setText(grape.getButton_name());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView txtItem;
	}
}
