/*
 * Binds a list of store deals to rows that show a retailer image and a distance label. The rows go
 * to an AdapterView such as a ListView. Each row is inflated once and then reused: getView keeps
 * the row's child views in a ViewHolder stored as the row tag, then refills them from the deal at
 * the requested position. Images go through one ImageLoader, which is created in the constructor
 * and shared by every row.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.StoreDealResponseData;
import com.vellalia.utils.ImageLoader;
import android.util.Log;

import java.util.ArrayList;

public class RetailersAdapter extends BaseAdapter {

	private ArrayList<StoreDealResponseData> storeDealResponseData;
	private Context mContext;

	public RetailersAdapter(Context context,ArrayList<StoreDealResponseData> storeDealResponseData) {
		super();
		// The loader is built once per adapter, so all rows load images through the same instance
		// rather than one per bind.
		this.imageLoader = new ImageLoader(context);
		this.storeDealResponseData = storeDealResponseData;
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// in case of recycle view
		Log.d("LOGR","Retailer adapter view");
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder attached; otherwise the holder tagged at first inflation is read back below.
		if (convertView == null) {

			rowView = inflater.inflate(R.layout.retailer_item, parent, false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.imgRetailer = (ImageView) rowView.findViewById(R.id.imgRetailer);
			viewHolder.distanceTv = (TextView) rowView.findViewById(R.id.retailers__tv__distance);
			rowView.setTag(viewHolder);

		}
		final ViewHolder holder = (ViewHolder) rowView.getTag();

		// Any exception while filling the row is caught and dropped, so the row is still returned,
		// keeping whatever text and image it last held.
		try {
			holder.distanceTv.setText(storeDealResponseData.get(position).getDistance());
			Log.d("LOGR","Retailer try to get image");
			Log.d("LOGR",Integer.toString(R.color.white));
			// The white colour resource id is passed to DisplayImage along with the URL and the
			// target view.
			imageLoader.DisplayImage(storeDealResponseData.get(position).getStore_image(), holder.imgRetailer,R.color.white);
			holder.imgRetailer.postInvalidate();

		} catch (Exception e) {
		}
		return rowView;
	}
	

	static class ViewHolder {
		public ImageView imgRetailer;
		private TextView distanceTv;
	}

	@Override
	public Object getItem(int position) {
		return storeDealResponseData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves.
		return position;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for zero rows instead of throwing.
		if(storeDealResponseData != null){
			return storeDealResponseData.size();
		}else{
			return 0;
		}
	}

	private ImageLoader imageLoader;

}
