/*
 * Binds a list of Item objects into single-text rows inflated from list_row, showing each item's
 * alcohol name. getView reuses a recycled row when the list view offers one, and keeps the row's
 * text view in a ViewHolder tag so that later binds skip findViewById.
 */
package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.types.Item;

import java.util.List;

public class BoozeItemAdapter extends ArrayAdapter<Item>{

	private Context mContext;
	private  List<Item> items;
	
	public BoozeItemAdapter(Context context, List<Item> objects) {
		super(context, R.layout.list_row,objects);
		// The same list reference goes to the superclass, and getView reads each row's item from
		// it by position.
		this.items = objects;
		this.mContext = context;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
		if(convertView==null){
			
			
			rowView = inflater.inflate(R.layout.list_row, parent, false);
			ViewHolder viewHolder = new ViewHolder();	
			viewHolder.txtItem = (TextView) rowView.findViewById(R.id.txtItem);
			rowView.setTag(viewHolder);
		}
		// Both paths reach this point with a tagged row: a new row was tagged just above, and a
		// recycled row was tagged when it was first inflated.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		try {
			holder.txtItem.setText(items.get(position).getAlcohol_name());
			
		} catch (Exception e) {
		}
	
		return rowView;
	}
	static class ViewHolder {
		public TextView txtItem;
		
	}		
}
