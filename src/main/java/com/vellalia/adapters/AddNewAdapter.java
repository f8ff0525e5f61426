package com.vellalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.fragment.AddNewFragment;
import com.vellalia.model.Brand;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the whole brand catalogue for the "Add new" tab. The search box filters the rows by
 * brand name (case-insensitive, anywhere in the name) and updateAll brings every row back. A
 * row's add button asks the fragment to add the brand, or tells that it is already a favourite
 * when isfav is 1.
 */
public class AddNewAdapter extends BaseAdapter implements Filterable {

	private ArrayList<Brand> mAllBrands;
	private ArrayList<Brand> mBrands;
	private Context mContext;
	private int mResource;
	private AddNewFragment mFragment;
	private OnAdpaterActionListener mListener;
	private Filter mFilter;

	public AddNewAdapter(Context context, int resource, ArrayList<Brand> brands, AddNewFragment fragment,
			OnAdpaterActionListener listener) {
		mContext = context;
		mResource = resource;
		mAllBrands = new ArrayList<Brand>(brands);
		mBrands = new ArrayList<Brand>(brands);
		mFragment = fragment;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mBrands.size();
	}

	@Override
	public Object getItem(int position) {
		return mBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mResource, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.brandNameTv = (TextView) convertView.findViewById(R.id.txtBrandName);
			viewHolder.addButton = (TextView) convertView.findViewById(R.id.addButton);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Brand brand = mBrands.get(position);
		viewHolder.brandNameTv.setText(brand.getBrand_name());
		if (brand.getIsfav() == 1) {
			viewHolder.addButton.setBackgroundResource(R.drawable.favourited_brand_item);
		} else {
			viewHolder.addButton.setBackgroundResource(R.drawable.favourite_icon);
		}
		// The brand is captured on every bind, so a recycled row adds the brand it shows now.
		viewHolder.addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (brand.getIsfav() == 1) {
					mFragment.showAddedBrand();
				} else {
					mFragment.addCallFromAdapter(brand.getId());
				}
			}
		});
		return convertView;
	}

	/**
	 * Shows every brand again, as when the search text is cleared.
	 */
	public void updateAll() {
		mBrands = new ArrayList<Brand>(mAllBrands);
		notifyDataSetChanged();
		mListener.updateEmptyView(mBrands.isEmpty());
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					String search = constraint.toString().toLowerCase(Locale.getDefault());
					ArrayList<Brand> found = new ArrayList<Brand>();
					for (Brand brand : mAllBrands) {
						if (brand.getBrand_name().toLowerCase(Locale.getDefault()).contains(search)) {
							found.add(brand);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mBrands = (ArrayList<Brand>) results.values;
					notifyDataSetChanged();
					mListener.updateEmptyView(mBrands.isEmpty());
				}
			};
		}
		return mFilter;
	}

	static class ViewHolder {
		public TextView brandNameTv;
		public TextView addButton;
	}

	/**
	 * Told whether the filtered list is empty, so the "no result" text can be shown.
	 */
	public static interface OnAdpaterActionListener {

		void updateEmptyView(boolean show);
	}
}
