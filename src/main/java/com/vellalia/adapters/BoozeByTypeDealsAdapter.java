package com.vellalia.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.TopChoicesDealsActivity;
import com.vellalia.model.StoreDealResponseData;
import com.vellalia.utils.ImageLoader;
import com.vellalia.utils.Utils;

import java.util.ArrayList;

/**
 * The deals list: one row per retailer, with the retailer's logo and name on top and one
 * booze_by_type_deal_brand_item row per brand below it (drawn by BoozeByTypeDealsBrandItemAdapter,
 * which also handles the favourite and deal popups). Tapping the retailer asks
 * TopChoicesDealsActivity.findDeals for that store, which opens DtcRetailerBrandsActivity. The
 * context must be that activity.
 */
public class BoozeByTypeDealsAdapter extends BaseAdapter {

	private ArrayList<StoreDealResponseData> mDeals;
	private Context mContext;
	private String mSubcategoryId;
	private boolean mHasSubcategories;
	private String mCategoryId;
	private String mQuantityId;
	private String mWineCategoryId;
	private String mDeviceId;
	private String mStartSessionTime;
	private String mFlowIdentifier;
	private ImageLoader imageLoader;

	public BoozeByTypeDealsAdapter(Context context, ArrayList<StoreDealResponseData> deals, String subcategoryId,
			Boolean isFromWineCategory, String categoryId, String quantityId, String wineCategoryId,
			String deviceId, String startSessionTime, String flowIdentifier) {
		mContext = context;
		mDeals = deals;
		mSubcategoryId = subcategoryId;
		mCategoryId = categoryId;
		mQuantityId = quantityId;
		mWineCategoryId = wineCategoryId;
		mDeviceId = deviceId;
		mStartSessionTime = startSessionTime;
		mFlowIdentifier = flowIdentifier;
		// Same rule as BrandItemAdapter: a real subcategory or a wine category hides the quantity
		// line of the brand rows.
		mHasSubcategories = (subcategoryId != null && !subcategoryId.contentEquals("")
				&& !subcategoryId.contentEquals("0")) || isFromWineCategory;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		if (mDeals != null) {
			return mDeals.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mDeals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.booze_by_type_deals_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.retailerLayout = rowView.findViewById(R.id.retailerLayout);
			viewHolder.imgRetailer = (ImageView) rowView.findViewById(R.id.imgRetailer);
			viewHolder.txtRetailerName = (TextView) rowView.findViewById(R.id.txtRetailerName);
			viewHolder.brandsLayout = (LinearLayout) rowView.findViewById(R.id.brandsLayout);
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();

		final StoreDealResponseData retailer = mDeals.get(position);
		holder.txtRetailerName.setText(retailer.getStore_name());
		imageLoader.DisplayImage(retailer.getStore_image(), holder.imgRetailer, R.color.white);
		holder.retailerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TopChoicesDealsActivity) mContext).findDeals(retailer.getStore_name(), retailer.getStore_id(),
						mCategoryId, mSubcategoryId, mQuantityId, mWineCategoryId, mDeviceId, mStartSessionTime,
						mFlowIdentifier, "0", String.valueOf(Utils.id));
			}
		});

		// The brand rows are rebuilt on every bind. When a favourite changes, the brand adapter
		// notifies, and the whole list is redrawn with the new flags.
		holder.brandsLayout.removeAllViews();
		BoozeByTypeDealsBrandItemAdapter brandAdapter = new BoozeByTypeDealsBrandItemAdapter(mContext, mDeals,
				mHasSubcategories, position);
		brandAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
		for (int i = 0; i < retailer.getBrands().size(); i++) {
			holder.brandsLayout.addView(brandAdapter.getView(i, null, holder.brandsLayout));
		}
		return rowView;
	}

	static class ViewHolder {
		public View retailerLayout;
		public ImageView imgRetailer;
		public TextView txtRetailerName;
		public LinearLayout brandsLayout;
	}
}
