/*
 * Shows stores as live_now_row rows, each with a store image, a distance and a product-count
 * badge. setData replaces the adapter's own list and notifies the view, and getView then binds
 * each row from that list by position. Rows are recycled through a ViewHolder stored in the row's
 * tag. Images are requested from the ImageLoader built in the constructor, which is passed the
 * white color resource along with each image view.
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
import com.vellalia.model.LiveNowStore;
import com.vellalia.utils.ImageLoader;

import java.util.ArrayList;

public class LiveNowAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private Context mContext;
	static class ViewHolder {
		private ImageView imgStore;
		private TextView badgeTextview;
		private TextView distanceTextView;
				
	}

	/**
	 * The adapter fills its own list rather than keeping the caller's. The list starts empty, so
	 * getCount returns 0 until setData supplies stores.
	 */
	private ArrayList<LiveNowStore> mStoreDealResponseData = new ArrayList<LiveNowStore>();

	public LiveNowAdapter(Context context) {
		imageLoader = new ImageLoader(context);
		mContext = context;
	}

	/**
	 * Because the list is cleared first, a null or empty argument leaves no rows; for example,
	 * passing null after five stores drops the count to 0. notifyDataSetChanged then makes the
	 * attached view redraw with the new contents.
	 */
	public void setData(ArrayList<LiveNowStore> storeDealResponseDataList) {
		mStoreDealResponseData.clear();
		if (storeDealResponseDataList != null
				&& storeDealResponseDataList.size() > 0) {
			mStoreDealResponseData.addAll(storeDealResponseDataList);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
		if(convertView==null){
			rowView = inflater.inflate(R.layout.live_now_row, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imgStore = (ImageView) rowView.findViewById(R.id.imgStore);
			viewHolder.badgeTextview = (TextView) rowView.findViewById(R.id.badgeTv);
			viewHolder.distanceTextView = (TextView) rowView.findViewById(R.id.liveNow__tv__distance);
			rowView.setTag(viewHolder);
		}
		
		// A new row was tagged above, and a recycled row carries the holder it was tagged with
		// when first built.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		try {
			// The image address is a fixed base prefix followed by the store's image name.
			imageLoader.DisplayImage("http://shop.example/images/" + mStoreDealResponseData.get(position).getStore_image(), holder.imgStore,R.color.white);
			holder.distanceTextView.setText(""+mStoreDealResponseData.get(position).getDistance());
			// A count of 3 shows the badge with the text "3", while 0 hides it with GONE so it
			// takes no space. The else branch matters because a recycled row may still show the
			// badge of an earlier store.
			if(mStoreDealResponseData.get(position).getProduct_count()>=1)
			{
				holder.badgeTextview.setVisibility(View.VISIBLE);
				holder.badgeTextview.setText(""+mStoreDealResponseData.get(position).getProduct_count());
			}
			else
			{
				holder.badgeTextview.setVisibility(View.GONE);
			}
						
		} catch (Exception e) {
		}
		
		return rowView;
	}

	@Override
	public Object getItem(int position) {
		return (Object) mStoreDealResponseData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// The count always comes from the internal list, which is never null.
		return mStoreDealResponseData.size();
	}

}
