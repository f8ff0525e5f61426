/*
 * Shows a user's favourite brands, each with its name, the date it was added and a delete control,
 * and drops a brand once the server confirms its deletion. setData replaces the whole list. A
 * delete tap records the row position in mDeletePosition and starts a DeleteFavouriteListApi
 * request with this adapter as the callback. On the UI thread, onTaskCompleted then either
 * notifies the listener, shows a success dialog and removes the brand a second later, or shows the
 * server's message. onErrorOccur maps error codes to dialogs. The context must be an Activity,
 * because inflation and UI-thread posting both cast it.
 */
package com.vellalia.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalia.R;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.DeleteFavouriteListApi;
import com.vellalia.api.DeleteFavouriteModel;
import com.vellalia.api.OnTaskCompleteCallBack;
import com.vellalia.model.FavouriteBrand;
import com.vellalia.utils.AutoResizeTextView;
import com.vellalia.utils.Utils;

import java.util.ArrayList;

public class UserFavouriteListAdapter extends BaseAdapter implements OnTaskCompleteCallBack {
	protected static final String TAG = UserFavouriteListAdapter.class.getSimpleName();

	private ArrayList<FavouriteBrand> mFavouriteBrands = new ArrayList<FavouriteBrand>();
	private Context activity;
	private OnItemActionListener mActionListener;
	/**
	 * Holds the position of the last delete tap and is read back when the response arrives; a
	 * second tap before then overwrites it.
	 */
	private int mDeletePosition;

	public UserFavouriteListAdapter(Context context, OnItemActionListener listener) {

		activity = context;
		mActionListener = listener;

	}

	/**
	 * Copies the entries into the adapter's own list instead of keeping the caller's. Null or
	 * empty input leaves the list empty, and notifyDataSetChanged redraws in either case.
	 */
	public void setData(ArrayList<FavouriteBrand> favouriteBrandList) {
		mFavouriteBrands.clear();
		if (favouriteBrandList != null && favouriteBrandList.size() > 0) {
			mFavouriteBrands.addAll(favouriteBrandList);

		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = ((Activity) activity).getLayoutInflater().inflate(R.layout.favourite_mylist_row, null);
			viewHolder = new ViewHolder();

			viewHolder.brandNameTv = (AutoResizeTextView) convertView.findViewById(R.id.txtBrandName);
			viewHolder.brandDetailTv = (AutoResizeTextView) convertView.findViewById(R.id.txtBrandDetails);
			viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.deleteButton);

			convertView.setTag(viewHolder);

			// The child views are also stored as keyed tags under their own ids, alongside the
			// holder in the plain tag.
			convertView.setTag(R.id.txtBrandName, viewHolder.brandNameTv);
			convertView.setTag(R.id.txtBrandDetails, viewHolder.brandDetailTv);
			convertView.setTag(R.id.deleteButton, viewHolder.deleteButton);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.brandNameTv.setText(mFavouriteBrands.get(position).getBrand_name().toString());

		viewHolder.brandDetailTv.setText("Favourited on " + mFavouriteBrands.get(position).getAdded_on().toString());

		// The click listener is set again on every bind, so a recycled row deletes the brand it
		// now shows, with position and brandId captured fresh each time.
		final String brandId = mFavouriteBrands.get(position).getId();
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "Delete Position: " + position);
				mDeletePosition = position;
				deleteApicall(brandId);
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		return mFavouriteBrands.size();
	}

	public class ViewHolder {
		public AutoResizeTextView brandNameTv;
		public AutoResizeTextView brandDetailTv;

		public TextView deleteButton;
		public String tag;
	}

	public interface OnItemActionListener {

		void onDeletItem(final int position);

	}

	private void deleteApicall(String brandId) {

		// The loader shown here is hidden in onTaskCompleted on both the success and failure
		// branches.
		Utils.showPopupLoader(activity, "Loading TippleClub...");
		DeleteFavouriteListApi deleteFavouriteListApi = new DeleteFavouriteListApi(brandId);

		deleteFavouriteListApi.executeRequest(ApiConstant.DELETE_FAVOURITE_LIST_API_REQUESTID, this);

	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {

		((Activity) activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Only the delete request id is handled; a response for any other id does nothing.
				switch (requestId) {

				case ApiConstant.DELETE_FAVOURITE_LIST_API_REQUESTID:

					DeleteFavouriteListApi deleteFavouriteListApi = (DeleteFavouriteListApi) responseObject;
					DeleteFavouriteModel deleteFavouriteModel = deleteFavouriteListApi.getResponse();
					// Success is the string code "200", compared ignoring case. Any other code
					// hides the loader and shows the server's message in a dialog.
					if ("200".equalsIgnoreCase(deleteFavouriteModel.getCode())) {
						Log.e("inside success", "Inside success" + mDeletePosition + " size===" + mFavouriteBrands.size());
						// The listener hears of the deletion before the list changes, so the
						// position still points at the same brand in mFavouriteBrands.
						mActionListener.onDeletItem(mDeletePosition);
						updateList(mDeletePosition);
						Utils.hidePopupLoader();
					} else {
						Log.e("inside else", "Inside else");
						Utils.hidePopupLoader();
						Utils.showDialog(activity, deleteFavouriteModel.getMessage(), "OK", null, new Runnable() {

							// 'OK' operation.
							@Override
							public void run() {

							}
						});

					}

					break;

				}

			}
		});

	}

	private void updateList(final int deletePosition) {
		// The brand object is captured now and removed by identity after 1000 ms, so the right
		// entry goes even if positions shift in between. For example, a tap on position 2 of 5
		// captures that brand, and a second later the list holds 4 and is redrawn.
		final FavouriteBrand deletedBrand = mFavouriteBrands.get(deletePosition);
		(new Handler()).postDelayed(new Runnable() {


			@Override
			public void run() {
				mFavouriteBrands.remove(deletedBrand);
				notifyDataSetChanged();
				Log.e("Delete size", "Delete size==" + mFavouriteBrands.size());
			}
		}, 1000);

		((Activity) activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Utils.showDialog(activity, "Brand successfully deleted.", "OK", null, new Runnable() {

					// 'OK' operation.
					@Override
					public void run() {

					}
				});

			}
		});

	}

	@Override
	public void onErrorOccur(APIBaseClass responseObject, int errorCode) {
		// NETWORK_ERROR_CODE shows the network-problem text, SOCKET_TIMEOUT_ERROR_CODE shows the
		// server-error text, and any other code shows the unknown-error text.
		if (errorCode == ApiConstant.NETWORK_ERROR_CODE) {
			showNetworkErrorDialog();
		} else if (errorCode == ApiConstant.SOCKET_TIMEOUT_ERROR_CODE) {
			showServerErrorDialog();
		} else {
			showUnknownErrorDialog();
		}

	}

	private void showUnknownErrorDialog() {
		((Activity) activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Utils.showDialog(activity, activity.getResources().getString(R.string.unknown_error), "OK", null, new Runnable() {

					// 'OK' operation.
					@Override
					public void run() {

					}
				});

			}
		});
	}

	private void showServerErrorDialog() {
		((Activity) activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Utils.showDialog(activity, activity.getResources().getString(R.string.server_error), "OK", null, new Runnable() {

					// 'OK' operation.
					@Override
					public void run() {

					}
				});

			}
		});

	}

	private void showNetworkErrorDialog() {
		((Activity) activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Utils.showDialog(activity, activity.getResources().getString(R.string.network_problem), "OK", null, new Runnable() {

					// 'OK' operation.
					@Override
					public void run() {

					}
				});

			}
		});

	}

	@Override
	public Object getItem(int position) {
		return mFavouriteBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

}
