/*
 * Binds NewsFeed entries into news_feed_row rows that show a summary image and a title. The
 * constructor builds an ImageLoader and keeps the same array it hands to the superclass. getView
 * reads entries from that list by position, and getCount returns its size. Rows are recycled
 * through a ViewHolder kept in the row's tag.
 */
package com.vellalia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.model.BaseModel;
import com.vellalia.model.NewsFeed;
import com.vellalia.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedAdapter extends ArrayAdapter<NewsFeed> {
	private Context activity;

	private ImageLoader imageLoader;
	private List<NewsFeed> items;
	@SuppressWarnings("unused")
	private int row;
	BaseModel baseModel;
	public NewsFeedAdapter(Context context, int textViewResourceId,
			ArrayList<NewsFeed> array) {
		super(context, textViewResourceId, array);
		imageLoader = new ImageLoader(context);
		this.activity = context;
		this.items = array;
		this.row = textViewResourceId;
		

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// The context given to the constructor must be an Activity, because it is cast here to
			// get the inflater. Any other context throws ClassCastException, since this cast sits
			// outside the try block.
			LayoutInflater inflater = ((Activity)activity).getLayoutInflater();				
			convertView = inflater.inflate(R.layout.news_feed_row, null);
			viewHolder = new ViewHolder();
			viewHolder.newsfeedIv = (ImageView) convertView.findViewById(R.id.newsFeedImageview);	
			viewHolder.arrowIv=(ImageView)convertView.findViewById(R.id.arrowImageview);
			viewHolder.titleTv=(TextView)convertView.findViewById(R.id.titleTextview);
			convertView.setTag(viewHolder);
			// Besides the holder, each child view is also stored under its own id as a keyed tag,
			// so it can be fetched with getTag(id).
			convertView.setTag(R.id.newsFeedImageview,
					viewHolder.newsfeedIv);
			convertView.setTag(R.id.arrowImageview,
					viewHolder.arrowIv);
			convertView.setTag(R.id.titleTextview,
					viewHolder.titleTv);
		
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try{
	
			// The summary image address is a fixed base prefix plus the entry's image name, and
			// white is passed as the color resource.
			imageLoader.DisplayImage("http://shop.example/images/" + items.get(position).getSummary_image(), viewHolder.newsfeedIv,R.color.white);
			Object title = items.get(position).getTitle();
			// A null title becomes an empty string, which clears any title left on a recycled row.
			viewHolder.titleTv.setText(title != null ? title.toString() : "");
			
			
		}catch(Exception e){}


		return convertView;
	}

	public class ViewHolder {

		public ImageView newsfeedIv;
		public ImageView arrowIv;
		public String tag;
		public TextView titleTv;
		
	}
	

	@Override
	public int getCount() {
		return items.size();
	}


}
