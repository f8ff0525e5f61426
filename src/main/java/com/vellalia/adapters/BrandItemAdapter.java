/*
 * Adapter that shows the brand deals of one retailer entry in a list. getView binds each brand's
 * name, quantity line, price and discount, and wires a favourite toggle and a details popup.
 * Adding or removing a favourite sends an API request with this adapter as the callback;
 * onTaskCompleted then updates the brand flags in items and refreshes the list. The popup can load
 * tasting notes or store locations as JSON, put the parsed list in a static field on Utils and
 * then start an activity. store_id and store_name are filled only while a row is bound, so a row
 * must be bound before startItemActivity runs.
 */
package com.vellalia.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.vellalia.AlcoholNotesActivity;
import com.vellalia.LaunchActivity;
import com.vellalia.R;
import com.vellalia.RetailerMapsActivity;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.AddFavouriteApi;
import com.vellalia.api.DeleteFavouriteListApi;
import com.vellalia.api.DeleteFavouriteModel;
import com.vellalia.api.OnTaskCompleteCallBack;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.AddFavouriteModel;
import com.vellalia.model.VellaLiaAlcoholNotesModel;
import com.vellalia.model.VellaLiaStoreLocationModel;
import com.vellalia.model.Brands;
import com.vellalia.model.StoreDealResponseData;
import com.vellalia.utils.AutoResizeTextView;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Acts as the OnTaskCompleteCallBack for every favourite request it sends. Responses come back
 * through onTaskCompleted or onErrorOccur, and UI work is posted with runOnUiThread. Because of
 * that cast, mContext must be an Activity.
 */
public class BrandItemAdapter extends BaseAdapter implements
		OnTaskCompleteCallBack {

	/**
	 * Holds the views of one row once they have been looked up. It is stored as the row's tag, so
	 * a recycled row reuses it and skips findViewById.
	 */
	static class ViewHolder {
		public ImageView imgBackground;
		public AutoResizeTextView txtBrandName;
		public AutoResizeTextView txtBrandDetails;
		public AutoResizeTextView txtPrice;
		public AutoResizeTextView txtDiscount;
		public TextView infoBtn;
		public RelativeLayout detailsLayout;
		public RelativeLayout infoLayout;
	}

	private Context mContext;
	/**
	 * Brands of the retailer at retailerPos. getCount and getItem index into this list, updateFav
	 * and updateUnFavouriteList change its entries, and updateUnFavouriteList can remove entries
	 * from it.
	 */
	private ArrayList<Brands> items = new ArrayList<Brands>();
	/**
	 * Index into mStoreDealResponseDataList. The constructor and getView both read the entry at
	 * this index, so it must be in range.
	 */
	private int retailerPos;
	public ArrayList<StoreDealResponseData> mStoreDealResponseDataList;
	/**
	 * Recreated at the start of each getView with the pattern "#,###,##0.00". For example, 1234.5
	 * is formatted as "1,234.50" and 7 as "7.00".
	 */
	private DecimalFormat df;
	/**
	 * When true, getView hides the quantity line and clears its text.
	 */
	private boolean hasSubcategories = false;

	/**
	 * Copied from the retailer entry on every bind and read later by startItemActivity for the
	 * locator request and the loader text.
	 */
	private String store_id;
	private String deal_id;
	private String store_name;

	/**
	 * Padding in pixels, worked out once in the constructor and used by setBrandNameAlignment.
	 */
	private int dp5inPixels;
	private int dp10inPixels;
	/**
	 * When true, a successful unfavourite removes the brand from items instead of setting its flag
	 * to "0".
	 */
	private boolean mIsFromFav;
	private boolean hasAlcoholNotes = false;
	/**
	 * One field shared by every row. It is recomputed, or reset to zero, on each bind so that one
	 * row's value never carries over to the next.
	 */
	private float dealDiscount = 0.0f;
	private Boolean isFromWineCategory = false;
	private int mTxtPriceSize = 0;

	/**
	 * retailerPos must be a valid index into mStoreDealResponseDataList, or the first statement
	 * throws before any field is set.
	 */
	public BrandItemAdapter(Context context, String subcategory_id,
			int retailerPos,
			ArrayList<StoreDealResponseData> mStoreDealResponseDataList,
			Boolean isFromWineCategory, boolean isFromFav) {
		super();
		this.items = mStoreDealResponseDataList.get(retailerPos).getBrands();
		this.mContext = context;
		this.retailerPos = retailerPos;
		this.isFromWineCategory = isFromWineCategory;

		this.mStoreDealResponseDataList = mStoreDealResponseDataList;
		// Because && binds tighter than ||, this reads as (id non-null and not empty and not "0")
		// or isFromWineCategory. For example, ("12", false) gives true, ("0", false) gives false
		// and (null, true) gives true.
		if ((subcategory_id != null && !subcategory_id.contentEquals(""))
				&& !subcategory_id.contentEquals("0") || isFromWineCategory) {
			hasSubcategories = true;
		} else {
			hasSubcategories = false;
		}
		// Converts 5 dp and 10 dp to pixels once, so that rows do not repeat the conversion.
		dp5inPixels = Utils.dpToPixels(context, 5);
		dp10inPixels = Utils.dpToPixels(context, 10);
		this.mIsFromFav = isFromFav;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
		df = new DecimalFormat("#,###,##0.00");
		// Is this a new view? or have we reached the
		// Boundaries of our recycling
		if (convertView == null) {
			// We have to create a new view
			rowView = inflater.inflate(R.layout.booze_by_type_deal_brand_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.txtBrandName = (AutoResizeTextView) rowView
					.findViewById(R.id.txtBrandName);
			viewHolder.txtBrandDetails = (AutoResizeTextView) rowView
					.findViewById(R.id.txtBrandDetails);
			viewHolder.txtPrice = (AutoResizeTextView) rowView
					.findViewById(R.id.txtPrice);
			viewHolder.txtDiscount = (AutoResizeTextView) rowView
					.findViewById(R.id.txtDiscount);
			viewHolder.infoBtn = (TextView) rowView
					.findViewById(R.id.infoBtn);
			viewHolder.detailsLayout = (RelativeLayout) rowView
					.findViewById(R.id.dealsdetailsLayout);
			viewHolder.infoLayout = (RelativeLayout) rowView
					.findViewById(R.id.infoLayout);
			// store the holder with the view.
			rowView.setTag(viewHolder);
		}
		// Works for both new and recycled rows, because the first branch always sets the tag
		// before this read.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// A single try covers all the binding. If a field is null or the index is bad, the stack
		// trace is printed and the row is returned only partly bound, possibly still showing
		// values from its earlier use.
		try {
			// Take the title string from the data model and set it to the
			// TextView
			if (items.get(position).getB_name() != null) {
				String fixString = "";
				// Applies only to API levels 12 to 15; on other levels fixString stays empty.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
						&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					// Trailing ideographic space on these SDK versions
					fixString = "　";
				}
				// The name goes through Html.fromHtml, so HTML entities and tags in it are
				// rendered rather than shown as raw text.
				holder.txtBrandName.setText(Html.fromHtml(items
						.get(position).getB_name()
						+ fixString));
			} else {
				holder.txtBrandName.setText("");
			}

			if (hasSubcategories) {
				// Disable Quantity
				holder.txtBrandName.setSingleLine(false);
				holder.txtBrandDetails.setVisibility(View.GONE);
				holder.txtBrandDetails.setText("");
			} else {
				// Enable Quantity
				System.out.println("else");
				holder.txtBrandName.setSingleLine(false);
				// A qty_type_vol of "1" shows the quantity line. Any other value uses INVISIBLE,
				// which keeps its space in the layout, and the text below is still set.
				if (items.get(position).getQty_type_vol()
						.equalsIgnoreCase("1")) {
					holder.txtBrandDetails.setVisibility(View.VISIBLE);
				} else {
					holder.txtBrandDetails.setVisibility(View.INVISIBLE);
				}
				// Treats null, "" and a single space as no volume, and sends those cases to the
				// last branch.
				if (items.get(position).getQuantity_volume() != null
						&& !items.get(position).getQuantity_volume()
								.equalsIgnoreCase("")
						&& !items.get(position).getQuantity_volume()
								.equalsIgnoreCase(" ")) {
					try {
						// Parsing the volume strips leading zeros: total 6, volume "0330" and type
						// "Cans" give "6 x 330ML Cans". A value that is not an integer, such as
						// "75.5" or " 330", makes parseInt throw and falls through to the catch.
						holder.txtBrandDetails
								.setText(Html.fromHtml(items.get(position)
										.getTotal_products()
										+ " x "
										+ Integer.parseInt(items.get(
												position)
												.getQuantity_volume())
										+ "ML "
										+ items.get(position)
												.getQuantity_type()));
					} catch (Exception e) {
						// Fallback that shows the trimmed raw volume text: "75.5" gives "6 x
						// 75.5ML Cans".
						holder.txtBrandDetails
								.setText(Html.fromHtml(items.get(position)
										.getTotal_products()
										+ " x "
										+ items.get(position)
												.getQuantity_volume()
												.trim()
										+ "ML "
										+ items.get(position)
												.getQuantity_type()));
					}
				} else {
					// A null volume gives an empty value here, for example "6 x ML Cans".
					holder.txtBrandDetails
							.setText(Html.fromHtml(items.get(position)
									.getTotal_products()
									+ " x "
									+ (items.get(position).getQuantity_volume() == null ? ""
											: items.get(position)
													.getQuantity_volume().trim())
									+ "ML "
									+ items.get(position)
											.getQuantity_type()));
				}
			}

			try {
				// A numeric retail price such as " 12.5 " is shown as "€12.50". A non-numeric one
				// goes to the catch and is shown trimmed without the euro sign. If the price is
				// null, the catch throws too, and the outer catch ends the binding.
				holder.txtPrice
						.setText(Html.fromHtml("€"
								+ df.format((Float.parseFloat(items.get(
										position).getRetail_price()
										.trim())))));
				mTxtPriceSize = ("€" + df.format((Float
						.parseFloat(items.get(position).getRetail_price()
								.trim())))).length();
			} catch (Exception e) {
				holder.txtPrice.setText(Html.fromHtml(items.get(position)
						.getRetail_price().trim()));
				mTxtPriceSize = items.get(position).getRetail_price().trim()
						.length();
			}
			try {
				// Calculate discount shown between retail price and deal
				// price
				dealDiscount = Float.parseFloat(items.get(position)
						.getRetail_price().trim())
						- Float.parseFloat(items.get(position)
								.getDeal_price().trim());
			} catch (Exception e) {
				// Reset here so the check below does not reuse the previous row's discount.
				dealDiscount = 0.0f;
				holder.txtDiscount.setText("");
				e.printStackTrace();
			}
			if (dealDiscount != (float) 0) {
				holder.txtDiscount.setText(Html.fromHtml("€"
						+ df.format(dealDiscount) + " off"));
			} else {
				holder.txtDiscount.setText("");
			}

			// Refreshed on every bind. The size check covers only an empty list: retailerPos must
			// still be in range.
			if (mStoreDealResponseDataList.size() > 0) {
				store_id = mStoreDealResponseDataList.get(retailerPos)
						.getStore_id();
				store_name = mStoreDealResponseDataList.get(retailerPos)
						.getStore_name();
			}
			// Listeners are set again on every bind because a recycled row would otherwise keep
			// the previous brand's action. A flag of "1" shows the favourited icon, and a tap asks
			// to confirm removal. Any other value, including null, offers to add the brand.
			if ("1".equalsIgnoreCase(items.get(position)
					.getIsFav())) {
				holder.infoBtn.setVisibility(View.VISIBLE);
				holder.infoLayout.setVisibility(View.VISIBLE);
				holder.infoBtn
				.setBackgroundResource(R.drawable.favourited_brand_item);
				holder.infoLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// When Utils.id is 0, the registration popup is shown and no request is
						// sent.
						if (Utils.id == 0) {
							Utils.showRegisterationPopup(mContext);
						} else {
							showAlert(items.get(position).getBrand_id());
						}

					}
				});
			} else {
				holder.infoBtn.setVisibility(View.VISIBLE);
				holder.infoLayout.setVisibility(View.VISIBLE);
				holder.infoBtn
				.setBackgroundResource(R.drawable.favourite_icon);
				holder.infoLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (Utils.id == 0) {
							Utils.showRegisterationPopup(mContext);
						} else {
							addFavouriteApiCall(items.get(position)
									.getBrand_id());
						}
					}
				});
			}

			// position is captured as final, so the tap opens the popup for the brand bound to
			// this row at bind time.
			holder.detailsLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showpopup(items.get(position));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowView;
	}

	/**
	 * Builds new RelativeLayout rules for the name view. The name sits left of the discount when a
	 * deal price is present, and left of the price when it is not. With subcategories, it is also
	 * aligned to the discount's bottom and the padding grows from 5 dp to 10 dp. The -1 passed to
	 * addRule is RelativeLayout.TRUE.
	 */
	private void setBrandNameAlignment(int position, ViewHolder holder) {
		RelativeLayout.LayoutParams txtBrandNameParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtBrandNameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		txtBrandNameParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		txtBrandNameParam.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				holder.txtPrice.getId());

		holder.txtPrice.setPadding(0, dp5inPixels, dp5inPixels, 0);
		holder.txtDiscount.setPadding(0, 0, dp5inPixels, dp5inPixels);
		if ((items.get(position).getDeal_price() != null)
				&& (!items.get(position).getDeal_price().trim()
						.contentEquals("")))
		{

			txtBrandNameParam.addRule(RelativeLayout.LEFT_OF,
					holder.txtDiscount.getId());
		} else {
			txtBrandNameParam.addRule(RelativeLayout.LEFT_OF,
					holder.txtPrice.getId());
		}
		if (hasSubcategories) {
			txtBrandNameParam.addRule(RelativeLayout.ALIGN_BOTTOM,
					holder.txtDiscount.getId());
			holder.txtPrice.setPadding(0, dp10inPixels, dp5inPixels, 0);
			holder.txtDiscount.setPadding(0, 0, dp5inPixels, dp10inPixels);

		}
		holder.txtBrandName.setLayoutParams(txtBrandNameParam);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable after
		// updateUnFavouriteList removes an entry.
		return position;
	}

	/**
	 * Uses store_id and store_name from the last bind, together with this brand's deal id. When
	 * the JSON status is "success", the locations go into Utils.storeLocationList, and the raw
	 * JSON plus the deal id are passed to RetailerMapsActivity. Any other status only hides the
	 * loader. Only JsonSyntaxException is caught, but the finally block hides the loader on every
	 * path.
	 */
	protected void startItemActivity(final Brands retailer) {

		Utils.showPopupLoader(mContext, "Finding " + store_name
				+ " retailers near by...");
		deal_id = retailer.getDeal_id();

		VellaLiaClient client = new VellaLiaClient();

		client.downloadNewStoreLocator(mContext, store_id, deal_id,
				new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							Gson gsonObj = new Gson();
							VellaLiaStoreLocationModel storeLocationModel = gsonObj
									.fromJson(data,
											VellaLiaStoreLocationModel.class);
							if ("success".equalsIgnoreCase(storeLocationModel
									.getStatus())) {
								Utils.storeLocationList = storeLocationModel
										.getStoreLocation();

								Intent i = new Intent(mContext,
										RetailerMapsActivity.class);
								i.putExtra("retailer_from_map", data);
								i.putExtra("DealId", retailer.getDeal_id());
								mContext.startActivity(i);
							}

						} catch (JsonSyntaxException ex) {
							ex.printStackTrace();
						} finally {
							Utils.hidePopupLoader();
						}

					}
				});

	}

	/**
	 * Same flow as startItemActivity, but for alcohol notes. The notes are kept in
	 * Utils.vellaLiaAlcoholNotesDataList and only the deal id is passed on.
	 */
	protected void startAlcoholNotesActivity(final String deal_id) {
		Utils.showPopupLoader(mContext, "Fetching Alcohol Notes...");

		VellaLiaClient client = new VellaLiaClient();

		client.downloadAlcoholNotesJSon(mContext, deal_id,
				new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						// The extra key here is "dealId", while startItemActivity uses "DealId".
						// Each receiving activity must read its own spelling.
						try {
							Gson gsonObj = new Gson();
							VellaLiaAlcoholNotesModel alcoholNotesModel = gsonObj
									.fromJson(data,
											VellaLiaAlcoholNotesModel.class);
							if ("success".equalsIgnoreCase(alcoholNotesModel
									.getStatus())) {
								Utils.vellaLiaAlcoholNotesDataList = alcoholNotesModel
										.getAlcoholNotes();

								Intent i = new Intent(mContext,
										AlcoholNotesActivity.class);
								i.putExtra("dealId", deal_id);
								mContext.startActivity(i);
							}

						} catch (JsonSyntaxException ex) {
							ex.printStackTrace();
						} finally {
							Utils.hidePopupLoader();
						}

					}
				});
	}

	/**
	 * Parses each brand id and sets the flag to "1" on every match, so duplicates are all updated.
	 * A brand id that is not a number throws NumberFormatException and stops the loop before
	 * notifyDataSetChanged. The refresh rebinds rows so that the icons change.
	 */
	private void updateFav(int brandId) {
		ListIterator<Brands> itr = items.listIterator();
		while (itr.hasNext()) {
			Brands iterable_element = itr.next();
			int id = Integer.parseInt(iterable_element.getBrand_id());
			if (id == brandId) {
				iterable_element.setIsFav("1");
				itr.set(iterable_element);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * In a favourites-only list, only the first match is removed and the loop stops, so the
	 * iterator is not used after the removal. In other lists, every match gets the flag "0". After
	 * the refresh, a confirmation dialog is posted to the UI thread.
	 */
	private void updateUnFavouriteList(int brandId) {
		ListIterator<Brands> itr = items.listIterator();
		while (itr.hasNext()) {
			Brands iterable_element = itr.next();
			int id = Integer.parseInt(iterable_element.getBrand_id());
			if (id == brandId) {
				if (mIsFromFav) {
					// The list shows favourites only, so the brand is removed
					itr.remove();
					break;
				} else {
					iterable_element.setIsFav("0");
					itr.set(iterable_element);
				}
			}

		}
		notifyDataSetChanged();

		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utils.showDialog(mContext,
						"Brand successfully unfavourited.", "OK", null,
						new Runnable() {

							@Override
							public void run() {

							}
						});
			}
		});
	}

	/**
	 * Asks for confirmation before unfavouriting. Ok sends the delete request and Cancel only
	 * dismisses the dialog, so nothing changes until the server replies.
	 */
	private void showAlert(final String brandId) {
		// prepare the alert box
		AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);

		// set the message to display
		alertbox.setTitle("Alert");
		alertbox.setMessage("Are you sure you want to unfavourite this brand?");

		// set a positive/yes button and create a listener
		alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			// do something when the button is clicked
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteApicall(brandId);

			}
		});

		// set a negative/no button and create a listener
		alertbox.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					// do something when the button is clicked
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// display box
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.show();
	}

	/**
	 * Shows the loader, which onTaskCompleted or onErrorOccur hides once the request tagged with
	 * this request id completes or fails.
	 */
	private void deleteApicall(String brandId) {
		Utils.showPopupLoader(mContext, "Loading TippleClub...");
		DeleteFavouriteListApi api = new DeleteFavouriteListApi(brandId);
		api.executeRequest(ApiConstant.DELETE_FAVOURITE_LIST_API_REQUESTID, this);
	}

	/**
	 * Works the same way as deleteApicall, with the add request id. The brand is marked only when
	 * the server reply has code "200".
	 */
	private void addFavouriteApiCall(String brandId) {
		Utils.showPopupLoader(mContext, "Loading TippleClub...");
		AddFavouriteApi api = new AddFavouriteApi(brandId);
		api.executeRequest(ApiConstant.ADD_FAVOURITE_API_REQUESTID, this);
	}

	@SuppressLint("ResourceAsColor")
	private void showpopup(final Brands mbrands) {
		final Dialog dialog = new Dialog(mContext,
				R.style.BabyDocCustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deals_popup);
		String getHas_alcoholnotes = mbrands.getHas_alcoholnotes();
		final String getDealId = mbrands.getDeal_id();
		final String brandId = mbrands.getBrand_id();
		final String isFav = mbrands.getIsFav();

		TableRow tastingNotesRow = (TableRow) dialog
				.findViewById(R.id.tastingNotesLayout);
		TextView tastingTv = (TextView) dialog.findViewById(R.id.testingNotesTv);
		if ("1".equalsIgnoreCase(getHas_alcoholnotes)) {

			tastingNotesRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
					startAlcoholNotesActivity(getDealId);

				}
			});
		} else {
			// Without notes the row is greyed and has no listener, so tapping it does nothing.
			tastingNotesRow.setBackgroundColor(Color.GRAY);
			tastingTv.setTextColor(Color.BLACK);
		}

		TableRow favouriteRow = (TableRow) dialog
				.findViewById(R.id.favouriteLayout);
		TextView favouriteTv = (TextView) dialog.findViewById(R.id.favouriteTv);
		// The favourite row follows the flag as it was when the popup opened. "1" changes the
		// label and goes through the confirmation in showAlert, and anything else sends the add
		// request directly.
		if ("1".equalsIgnoreCase(isFav)) {
			favouriteTv.setText(R.string.unfavourites);
			favouriteRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (Utils.id == 0) {
						Utils.showRegisterationPopup(mContext);
					} else {
						showAlert(brandId);
					}
				}
			});
		} else {

			favouriteRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (Utils.id == 0) {
						Utils.showRegisterationPopup(mContext);
					} else {
						addFavouriteApiCall(brandId);
					}

				}
			});
		}

		// The map action depends on store_id from the last bound row, not from this brand.
		TableRow mapRow = (TableRow) dialog.findViewById(R.id.mapLayout);

		mapRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				startItemActivity(mbrands);
			}
		});
		Button dialogButton = (Button) dialog.findViewById(R.id.cancelBtn);

		// if button is clicked, close the custom dialog

		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (requestId) {
				case ApiConstant.ADD_FAVOURITE_API_REQUESTID:
					final AddFavouriteModel mAddFavouriteModel = ((AddFavouriteApi) responseObject)
							.getResponse();

					// Here the loader is hidden before the list is updated; in the delete case it
					// is hidden afterwards. The brand id in the response must be numeric.
					if ("200".equalsIgnoreCase(mAddFavouriteModel.getCode())) {
						Log.e("inside success", "Inside success");
						Utils.hidePopupLoader();
						updateFav(Integer.parseInt(mAddFavouriteModel
								.getBrandId()));

						Utils.showDialog(mContext,
								mAddFavouriteModel.getMessage(), "OK", null,
								new Runnable() {

									@Override
									public void run() {

									}
								});
					} else if (mAddFavouriteModel.getCode().equalsIgnoreCase(
							"401")) {
						Utils.hidePopupLoader();
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.showDialog(mContext,
										mAddFavouriteModel.getMessage(), "OK",
										null, new Runnable() {

											@Override
											public void run() {
												// Runs only when OK is pressed on the 401 message.
												// It clears the stored preferences, empties the auth
												// token, sets the id to 0 and removes notifications
												// before opening LaunchActivity.
												VellaLiaPreference
														.getInstance()
														.clearAllPrefData();
												VellaLiaPreference
														.getInstance()
														.setStringValue(
																"auth_token",
																"");
												VellaLiaPreference
														.getInstance()
														.setIntValue("id", 0);
												GCMNotificationIntentService
														.removeAllNotification();
												// When there is no active session, a new one is
												// created, made active and then closed with its
												// token cleared, so afterwards there is always a
												// closed active session.
												if (Session
														.getActiveSession() != null) {
													if (!Session
															.getActiveSession()
															.isClosed()) {
														Session.getActiveSession()
																.closeAndClearTokenInformation();
													}
												} else {
													Session.setActiveSession(new Session(
															mContext));
													Session.getActiveSession()
															.closeAndClearTokenInformation();
												}
												Utils.hidePopupLoader();
												Intent intent = new Intent(
														mContext,
														LaunchActivity.class);
												mContext.startActivity(intent);
											}
										});
							}
						});
					} else {
						Log.e("inside else", "Inside else");
						Utils.hidePopupLoader();
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.showDialog(mContext,
										mAddFavouriteModel.getMessage(), "OK",
										null, new Runnable() {

											@Override
											public void run() {

											}
										});
							}
						});
					}
					break;

				case ApiConstant.DELETE_FAVOURITE_LIST_API_REQUESTID:
					final DeleteFavouriteModel deleteFavouriteModel = ((DeleteFavouriteListApi) responseObject)
							.getResponse();
					if ("200".equalsIgnoreCase(deleteFavouriteModel.getCode())) {
						Log.e("inside success", "Inside success");
						// updateUnFavouriteList shows its own success dialog, so this branch does
						// not show the server message.
						updateUnFavouriteList(Integer
								.parseInt(deleteFavouriteModel.getBrandId()));
						Utils.hidePopupLoader();

					} else if (deleteFavouriteModel.getCode().equalsIgnoreCase(
							"401")) {
						Utils.hidePopupLoader();
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.showDialog(mContext,
										deleteFavouriteModel.getMessage(),
										"OK", null, new Runnable() {

											@Override
											public void run() {
												VellaLiaPreference
														.getInstance()
														.clearAllPrefData();
												VellaLiaPreference
														.getInstance()
														.setStringValue(
																"auth_token",
																"");
												VellaLiaPreference
														.getInstance()
														.setIntValue("id", 0);
												GCMNotificationIntentService
														.removeAllNotification();
												if (Session
														.getActiveSession() != null) {
													if (!Session
															.getActiveSession()
															.isClosed()) {
														Session.getActiveSession()
																.closeAndClearTokenInformation();
													}
												} else {
													Session.setActiveSession(new Session(
															mContext));
													Session.getActiveSession()
															.closeAndClearTokenInformation();
												}
												Utils.hidePopupLoader();
												Intent intent = new Intent(
														mContext,
														LaunchActivity.class);
												mContext.startActivity(intent);
											}
										});
							}
						});
					} else {
						Log.e("inside else", "Inside else");
						Utils.hidePopupLoader();
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.showDialog(mContext,
										deleteFavouriteModel.getMessage(),
										"OK", null, new Runnable() {

											@Override
											public void run() {
											}
										});
							}
						});
					}
					break;

				default:
					break;
				}

			}
		});

	}

	@Override
	public void onErrorOccur(APIBaseClass responseObject, int errorCode) {
		if (errorCode == ApiConstant.NETWORK_ERROR_CODE) {
			Utils.hidePopupLoader();
			showNetworkErrorDialog();
		} else if (errorCode == ApiConstant.SOCKET_TIMEOUT_ERROR_CODE) {
			Utils.hidePopupLoader();
			showServerErrorDialog();
		} else {
			Utils.hidePopupLoader();
			showUnknownErrorDialog();
		}
	}

	/**
	 * The three error helpers differ only in the string resource they show. Each posts to the UI
	 * thread, and its OK action does nothing.
	 */
	private void showUnknownErrorDialog() {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utils.showDialog(mContext,
						mContext.getResources().getString(R.string.unknown_error),
						"OK", null, new Runnable() {

							@Override
							public void run() {

							}
						});

			}
		});
	}

	private void showServerErrorDialog() {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utils.showDialog(mContext,
						mContext.getResources().getString(R.string.server_error),
						"OK", null, new Runnable() {

							@Override
							public void run() {

							}
						});

			}
		});
	}

	private void showNetworkErrorDialog() {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utils.showDialog(mContext,
						mContext.getResources().getString(R.string.network_problem),
						"OK", null, new Runnable() {

							@Override
							public void run() {

							}
						});

			}
		});
	}
}
