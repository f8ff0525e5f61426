/*
 * Shows the brand deals of one retailer as list rows, and lets the user favourite or unfavourite a
 * brand, open tasting notes, or view the retailer's store locations. The constructor picks one
 * StoreDealResponseData by index and keeps its brand list. getView fills each row from that list
 * through a cached ViewHolder, and a row tap opens the action dialog built by showpopup. Favourite
 * changes go out through AddFavouriteApi or DeleteFavouriteListApi with this adapter as the
 * callback; onTaskCompleted or onErrorOccur then hides the shared loader, updates the isFav flag
 * in the brand list and redraws. mContext must be an Activity, because every callback casts it so
 * it can post work with runOnUiThread.
 */
package com.vellalia.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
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
import java.util.List;
import java.util.ListIterator;

/**
 * ArrayAdapter is given the whole store deal list, so the number of rows comes from that list.
 * Each row's content is read from items at the same position.
 */
public class BoozeByTypeDealsBrandItemAdapter extends ArrayAdapter<StoreDealResponseData>  implements OnTaskCompleteCallBack{
	/**
	 * Brands of the retailer at retailerPos. getView reads them by row position, and updateFav and
	 * updateUnFavouriteList change isFav on these same objects.
	 */
	private List<Brands> items;
	/**
	 * When true, rows show a two-line brand name with no volume line, and setBrandNameAlignment
	 * uses the larger 10dp paddings.
	 */
	private boolean hasSubcategories=false;
	/**
	 * Saving for the row being drawn. All rows share this one field, and it is reset to 0 at the
	 * start of each row, so a row whose prices fail to parse shows no discount instead of the
	 * previous row's.
	 */
	private float dealDiscount=0;
    public ArrayList<StoreDealResponseData> mStoreDealResponseDataList;
    /**
     * Character length of the last price text written, e.g. 9 for "€1,234.50".
     */
    private int mTxtPriceSize=0;
	private Context mContext;
	/**
	 * 5dp and 10dp converted to pixels once for the device's density; setBrandNameAlignment uses
	 * them as paddings for the price and discount.
	 */
	private int dp5inPixels,dp10inPixels;
	private DecimalFormat df;
	
	  /**
	   * retailerPos must be a valid index into storeDeals, otherwise get throws before the adapter
	   * exists. The whole list goes to the superclass, but only the chosen retailer's brands are
	   * displayed.
	   */
	  public BoozeByTypeDealsBrandItemAdapter(Context context, ArrayList<StoreDealResponseData> storeDeals, boolean hasSubcategory, int retailerPos){
		    super(context,R.layout.booze_by_type_deal_brand_item, storeDeals);
		    retailerDetails=storeDeals.get(retailerPos);
		    items = storeDeals.get(retailerPos).getBrands();
	        mContext=context;
	        hasSubcategories=hasSubcategory;
	        dp5inPixels=Utils.dpToPixels(context, 5);
	        dp10inPixels=Utils.dpToPixels(context, 10);
	   	} 
	  	/**
	  	 * Retailer chosen in the constructor. The popup's map row always searches this retailer's
	  	 * stores, whichever brand was tapped.
	  	 */
	  	private StoreDealResponseData retailerDetails;
	  	
	  	/**
	  	 * Caches a row's child views so findViewById runs once per inflated row. It is stored as
	  	 * the row's tag and read back when Android passes a recycled convertView.
	  	 */
	  	static class ViewHolder {
		    public AutoResizeTextView txtBrandName;
		    public AutoResizeTextView txtBrandDetails;
		    public AutoResizeTextView txtPrice;
		    public AutoResizeTextView txtDiscount;
		    public TextView infoBtn;
		    public RelativeLayout detailsLayout;
	        public RelativeLayout infoLayout;
		    public ImageView imgBackground;
		}
		  @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		    View rowView = convertView;
		    // A new formatter is built on every call; the pattern gives grouping by thousands and
		    // exactly two decimals.
		    df = new DecimalFormat("#,###,##0.00");
		    // Reuse views
		    if (rowView == null) {
		      rowView = inflater.inflate(R.layout.booze_by_type_deal_brand_item, parent, false);
		      // Configure view holder
		      ViewHolder viewHolder = new ViewHolder();
		      viewHolder.txtBrandName =(AutoResizeTextView) rowView.findViewById(R.id.txtBrandName);
		      viewHolder.txtBrandDetails =(AutoResizeTextView) rowView.findViewById(R.id.txtBrandDetails);
		      viewHolder.txtPrice =(AutoResizeTextView) rowView.findViewById(R.id.txtPrice);
		      viewHolder.txtDiscount =(AutoResizeTextView) rowView.findViewById(R.id.txtDiscount);
		      viewHolder.infoBtn=(TextView) rowView.findViewById(R.id.infoBtn);
		      viewHolder.detailsLayout=(RelativeLayout) rowView.findViewById(R.id.dealsdetailsLayout);
              viewHolder.infoLayout=(RelativeLayout) rowView.findViewById(R.id.infoLayout);
		     	rowView.setTag(viewHolder);
		    }
            
		    // Fill data
		    ViewHolder holder = (ViewHolder) rowView.getTag();
		    
		    try {
		    	// The brand name goes through Html.fromHtml, so tags and entities in it are
		    	// rendered rather than shown literally. A null name clears the text so a recycled
		    	// row shows no old name.
		    	if(items.get(position).getB_name()!=null){    	
		    		String fixString="";
                    // On API levels 12 to 15 a full-width space character is appended after the
                    // name; on all other levels nothing is added.
                    if ( (Build.VERSION.SDK_INT >= 12) && (Build.VERSION.SDK_INT <= 15) )
                            fixString="　";
		    		holder.txtBrandName .setText(Html.fromHtml(items.get(position).getB_name()+fixString));
		    	}else{
		    		holder.txtBrandName .setText("");	    	
		    	}
		    	//check if subcategroy layout is shown
		    	if (hasSubcategories) {		    		
		    		holder.txtBrandName.setLines(2);
		    		holder.txtBrandName.setMaxLines(2);
		    		holder.txtBrandName.setSingleLine(false);
		    		holder.txtBrandName.setEllipsize(TextUtils.TruncateAt.END);
		    		holder.txtBrandDetails.setVisibility(View.GONE);
		    		holder.txtBrandDetails.setText("");
				}else{
					holder.txtBrandName.setSingleLine(false);
		    		holder.txtBrandDetails.setVisibility(View.VISIBLE);
		    		//calculate & set quantity volume
		    		if (items.get(position).getQuantity_volume()!=null && !items.get(position).getQuantity_volume().equalsIgnoreCase("") && !items.get(position).getQuantity_volume().equalsIgnoreCase(" ")) {
                        
		    			// parseInt accepts only plain whole numbers. Text like "33.0" or " 330"
		    			// throws, and the catch prints the trimmed raw text instead, e.g. "6 x
		    			// 33.0ML Cans".
		    			try {
                            int volume=0;
		    				volume=Integer.parseInt(items.get(position).getQuantity_volume());
		    				holder.txtBrandDetails.setText(Html.fromHtml(items.get(position).getTotal_products() + " x " + volume+"ML "+items.get(position).getQuantity_type()));
						} catch (Exception e) {
							holder.txtBrandDetails.setText(Html.fromHtml(items.get(position).getTotal_products() + " x " + items.get(position).getQuantity_volume().trim()+"ML "+items.get(position).getQuantity_type()));
						}
		    			
					}else{
						
						// Reached for a null, empty or single-space volume. All of these print as
						// nothing, e.g. "6 x ML Cans".
						holder.txtBrandDetails.setText(Html.fromHtml(items.get(position).getTotal_products() + " x " + (items.get(position).getQuantity_volume() == null ? "" : items.get(position).getQuantity_volume().trim())+"ML "+items.get(position).getQuantity_type()));
					}
				}    	
		    	
		    	// The price is shown in euros with grouping and two decimals, so "1234.5" becomes
		    	// "€1,234.50". Text that does not parse falls back to the trimmed raw string
		    	// without the euro sign, so "N/A" shows as "N/A".
		    	try {
			    	float val =Float.parseFloat(items.get(position).getRetail_price().trim());
			    	holder.txtPrice.setText(Html.fromHtml("€"+df.format(val)));
			    	mTxtPriceSize=(("€"+df.format(val))).length();
		    	} catch (Exception e) {
		    		holder.txtPrice.setText(Html.fromHtml(items.get(position).getRetail_price().trim()));
		    		mTxtPriceSize=items.get(position).getRetail_price().trim().length();
				}
		    	
		    	// Discount is retail price minus deal price, e.g. 20.00 - 15.50 = 4.5, shown as
		    	// "€4.50 off". parseFloat ignores surrounding whitespace, so the untrimmed retail
		    	// price still parses. The favourite and details tap handlers are attached only
		    	// after both prices parse.
		    	try {
			    	dealDiscount=0;
			    	float normal=Float.parseFloat(items.get(position).getRetail_price());
			    	float deal=Float.parseFloat(items.get(position).getDeal_price().trim());
			    	dealDiscount=normal-deal;
                    // A favourite is marked by isFav "1". Both branches show the button; they
                    // differ in the icon and in what a tap does. For a favourite, a tap asks for
                    // confirmation before deleting; otherwise the add request is sent at once.
                    // When Utils.id is 0, either tap shows the registration popup instead.
                    String fav=items.get(position).getIsFav();
                    if ("1".equalsIgnoreCase(fav))
                    {
                        holder.infoBtn .setVisibility(View.VISIBLE);
                        holder.infoLayout.setVisibility(View.VISIBLE);
                        holder.infoBtn.setBackgroundResource(R.drawable.favourited_brand_item);
                        // The listener captures position and reads items when tapped, so it sees
                        // any isFav change made since the row was drawn.
                        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    if (Utils.id == 0) {
                                        Utils.showRegisterationPopup(mContext);
                                    } else {

                                        showAlert(items.get(position).getBrand_id());

                                    }

                            }
                        });
                    }
                    else {
                        holder.infoBtn .setVisibility(View.VISIBLE);
                        holder.infoLayout.setVisibility(View.VISIBLE);
                        holder.infoBtn.setBackgroundResource(R.drawable.favourite_icon);
                        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utils.id == 0) {
                                    Utils.showRegisterationPopup(mContext);
                                } else {
                                    addFavouriteApiCall(items.get(position).getBrand_id());

                                }
                            }
                        });
                    }
			    	
			    	// Tapping the details area opens the action dialog for this row's brand.
			    	holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showpopup(items.get(position));
							
						}
					});
				
				} catch (Exception e) {
				e.printStackTrace();
			}
		    	
		    	// Only a difference of exactly zero clears the text. A negative difference, where
		    	// the deal price is above retail, prints as "€-2.00 off".
		    	if(dealDiscount!=0){
		    		holder.txtDiscount.setText(Html.fromHtml("€"+df.format(dealDiscount)+" off"));
		    	}else{
		    		holder.txtDiscount.setText("");
		    	}
				
			} catch (Exception e) {
			}
		    return rowView;
	  }
		  
		 
		  /**
		   * Creates fresh layout params on each call, so rules from an earlier layout do not pile
		   * up. The brand name is pinned top-left. It sits left of the discount when the brand has
		   * a non-blank deal description, otherwise left of the price. Price gets 5dp top and
		   * right padding, and discount gets 5dp right and bottom padding. In subcategory mode the
		   * name is also bottom-aligned with the discount, and the vertical paddings grow to 10dp.
		   */
		  private void setBrandNameAlignment(final int position,ViewHolder holder) {
			  	RelativeLayout.LayoutParams brandNamePrms= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			  	brandNamePrms.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			    brandNamePrms.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			  	brandNamePrms.addRule(RelativeLayout.ALIGN_PARENT_TOP,holder.txtPrice.getId());
			    //add padding 
			    holder.txtPrice.setPadding(0, dp5inPixels, dp5inPixels, 0);
			    holder.txtDiscount.setPadding(0, 0, dp5inPixels, dp5inPixels);
			    
				if (items.get(position).getDeal_description() != null  && !items.get(position).getDeal_description().trim().contentEquals("")) {
					brandNamePrms.addRule(RelativeLayout.LEFT_OF,holder.txtDiscount.getId());
				}else{
					brandNamePrms.addRule(RelativeLayout.LEFT_OF,holder.txtPrice.getId());
				}
				
				if (hasSubcategories) {
					brandNamePrms.addRule(RelativeLayout.ALIGN_BOTTOM,holder.txtDiscount.getId());
				    holder.txtPrice.setPadding(0, dp10inPixels, dp5inPixels, 0);
				    holder.txtDiscount.setPadding(0, 0, dp5inPixels, dp10inPixels);
				}
				holder.txtBrandName.setLayoutParams(brandNamePrms); 
		  }    
		  
		   /**
		    * Shows a loader naming the store and downloads that store id's locations. The
		    * Gson-parsed list goes into the static Utils.storeLocationList before
		    * RetailerMapsActivity is started with the "retailer_from_map" extra. The finally block
		    * hides the loader both on success and after a JSON syntax error; after such an error
		    * the stack trace is printed and no screen opens.
		    */
		   protected void startItemActivity(final StoreDealResponseData storeDetails) {
			      
			   	Utils.showPopupLoader(mContext, "Finding "+storeDetails.getStore_name()+" retailers near by...");
			 	final VellaLiaClient mClient = new VellaLiaClient(); 
			 	mClient.downloadRetailerStoreLocator(mContext, storeDetails.getStore_id(), new WebAid.onDataRecievedListener() {
					
					@Override
					public void DataRecieved(String data) {
						try {
							Gson mGson = new Gson();
							VellaLiaStoreLocationModel storeLocation = mGson.fromJson(data, VellaLiaStoreLocationModel.class);
							Utils.storeLocationList=storeLocation.getStoreLocation();
							
					   	
							Intent mIntent= new Intent(getContext(), RetailerMapsActivity.class);
							mIntent.putExtra("retailer_from_map", "retailer_from_map");
							getContext().startActivity(mIntent);
							
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}finally{
							Utils.hidePopupLoader();
						}
						
					}
					
				});
		   }
		   

		    /**
		     * this Method will trigger to download Alcohol Notes JSon
		     * @param dealId
		     * */
		    protected void startAlcoholNotesActivity(final String dealId) {
		        // The progress dialog is dismissed as soon as data arrives, before parsing. Only a
		        // status of "success", in any letter case, opens AlcoholNotesActivity, and the
		        // notes are placed in the static Utils.vellaLiaAlcoholNotesDataList first. Any
		        // other status does nothing visible.
		        final ProgressDialog pd = ProgressDialog.show(mContext, "","Fetching Alcohol Notes...");
		        VellaLiaClient mClient = new VellaLiaClient();
		        mClient.downloadAlcoholNotesJSon(mContext, dealId, new WebAid.onDataRecievedListener() {

		            @Override
		            public void DataRecieved(String data) {
		                try {
		                    if (pd != null && pd.isShowing())
		                        pd.dismiss();
		                    // The shared popup loader is also hidden in the finally block below,
		                    // separately from this method's own progress dialog.
		                    Gson gsonObj = new Gson();
		                    VellaLiaAlcoholNotesModel alcoholNotesModel = gsonObj.fromJson(
		                            data, VellaLiaAlcoholNotesModel.class);
		                    if ("success".equalsIgnoreCase(alcoholNotesModel.getStatus())) {

		                        Utils.vellaLiaAlcoholNotesDataList=alcoholNotesModel.getAlcoholNotes();
		                        Intent i= new Intent(mContext, AlcoholNotesActivity.class);
		                        i.putExtra("dealId", dealId);
		                        mContext.startActivity(i);
		                    }

		                }catch (JsonSyntaxException e) {
		                    e.printStackTrace();
		                }finally{
		                    Utils.hidePopupLoader();
		                }

		            }
		        });


		    }


            /**
             * Confirmation before removing a favourite. Only Ok sends the delete request; Cancel
             * closes the dialog and changes nothing.
             */
            private void showAlert(final String brandId) {

                new AlertDialog.Builder(mContext)
                        .setTitle("Alert")
                        .setMessage("Are you sure you want to unfavourite this brand?")
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        deleteApicall(brandId);



                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }

                                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }

            /**
             * Each request helper shows the shared loader first. The loader is hidden in
             * onTaskCompleted or onErrorOccur, which tell the two requests apart by the request id
             * passed here.
             */
            private void deleteApicall(String BrandId) {
                Utils.showPopupLoader(mContext, "Loading TippleClub...");
                new DeleteFavouriteListApi(BrandId).executeRequest(ApiConstant.DELETE_FAVOURITE_LIST_API_REQUESTID, this);
            }

            private void addFavouriteApiCall(String BrandId) {
                Utils.showPopupLoader(mContext, "Loading TippleClub...");
                new AddFavouriteApi(BrandId).executeRequest(ApiConstant.ADD_FAVOURITE_API_REQUESTID, this);
            }
            /**
             * Builds the action dialog for one brand, with tasting notes, favourite, map and
             * cancel rows. Each action dismisses the dialog before it starts its work, so the
             * dialog never stays open behind a confirmation, a loader or a new screen.
             */
            @SuppressLint("ResourceAsColor")
            private void showpopup(final Brands brands) {
                final Dialog dialog = new Dialog(mContext, R.style.BabyDocCustomDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.deals_popup);
                String getHas_alcoholnotes=brands.getHas_alcoholnotes();
                final String getDealId=brands.getDeal_id();
                final String brandId=brands.getBrand_id();
                String isFav=brands.getIsFav();
                TableRow tastingNotesLayout=(TableRow)dialog.findViewById(R.id.tastingNotesLayout);
                TextView testingNotesTv=(TextView)dialog.findViewById(R.id.testingNotesTv);
                // The tasting notes row is clickable only when has_alcoholnotes is "1". Otherwise
                // it is greyed with white text and has no listener, so taps do nothing.
                if("1".equalsIgnoreCase(getHas_alcoholnotes)){
                    tastingNotesLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startAlcoholNotesActivity(getDealId);

                        }
                    }); }
                else{
                    tastingNotesLayout.setBackgroundColor(Color.GRAY);
                    testingNotesTv.setTextColor(Color.WHITE);
                }


                TableRow favouriteLayout=(TableRow)dialog.findViewById(R.id.favouriteLayout);
                TextView favouriteTv=(TextView)dialog.findViewById(R.id.favouriteTv);

                // For a favourite, the label switches to the unfavourite string and a tap leads to
                // the confirmation. Otherwise the row keeps its default label from the layout and
                // sends the add request. Both paths first check Utils.id against 0, the
                // not-logged-in value used throughout.
                if("1".equalsIgnoreCase(isFav)){
                    favouriteTv.setText(R.string.unfavourites);
                    favouriteLayout.setOnClickListener(new View.OnClickListener() {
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
                }else{
                    favouriteLayout.setOnClickListener(new View.OnClickListener() {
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




                // The map row ignores the brand and looks up stores for retailerDetails.
                TableRow mapLayout=(TableRow)dialog.findViewById(R.id.mapLayout);
                mapLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startItemActivity(retailerDetails);
                    }
                });


                Button dialogButton = (Button) dialog.findViewById(R.id.cancelBtn);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

            /**
             * Marks as favourite every brand whose numeric id equals brandId; with duplicate ids,
             * all matches change. Each brand id is parsed with Integer.parseInt, so a non-numeric
             * id throws out of this method before notifyDataSetChanged runs. iterator.set stores
             * the same object back, because setIsFav has already changed it. The redraw makes
             * getView show the favourited icon and the unfavourite action.
             */
            private void updateFav(int brandId) {

                ListIterator<Brands> iterator=items.listIterator();
                while(iterator.hasNext()){
                    Brands brands=iterator.next();
                    int checkbrandId=Integer.parseInt(brands.getBrand_id());

                    if(checkbrandId==brandId){
                        brands.setIsFav("1");

                        iterator.set(brands);

                    }


                }
                notifyDataSetChanged();

            }
            /**
             * The same walk, setting "0", followed by a fixed confirmation dialog posted to the UI
             * thread. On the delete success path this is the only message shown; the server's
             * message is not displayed.
             */
            private void updateUnFavouriteList(int listId) {

                ListIterator<Brands> iterator=items.listIterator();
                while(iterator.hasNext()){
                    Brands brands=iterator.next();
                    int brandId=Integer.parseInt(brands.getBrand_id());

                    if(brandId==listId){
                        brands.setIsFav("0");

                        iterator.set(brands);

                    }


                }
                notifyDataSetChanged();

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showDialog(mContext, "Brand successfully unfavourited.", "OK", null, new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    }
                });
            }

            /**
             * All handling runs on the UI thread. For both requests, code "200" means success,
             * "401" leads to a forced logout, and anything else shows the server's message after
             * the loader is hidden. The brand to update comes from the brand id in the response,
             * not from the id that was sent.
             */
            @Override
            public void onTaskCompleted(APIBaseClass responseObject, int requestId) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
              /*code to execute if task is executed successfully*/
                        switch (requestId){
                            case ApiConstant.ADD_FAVOURITE_API_REQUESTID:{
                                // On add success the loader is hidden first, then the matching
                                // brands are marked as favourite and the server's message is
                                // shown.
                                final AddFavouriteModel addFavouriteModel = ((AddFavouriteApi) responseObject).getResponse();
                                if("200".equalsIgnoreCase(addFavouriteModel.getCode())){
                                    Log.e("inside success","Inside success");
                                    Utils.hidePopupLoader();
                                    updateFav(Integer.parseInt(addFavouriteModel.getBrandId()));
                                    Utils.showDialog(mContext, addFavouriteModel.getMessage(), "OK", null, new Runnable() {

                                        @Override
                                        public void run() {
                                        }
                                    });
                                }else if(addFavouriteModel.getCode().equalsIgnoreCase("401")){
                                    Utils.hidePopupLoader();
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The logout steps run only when the user presses OK
                                            // on this dialog. They clear all saved preferences,
                                            // reset auth_token to "" and id to 0, remove
                                            // notifications, close the Facebook session and open
                                            // LaunchActivity.
                                            Utils.showDialog(mContext, addFavouriteModel.getMessage(), "OK", null, new Runnable() {

                                                @Override
                                                public void run() {
                                                    VellaLiaPreference.getInstance().clearAllPrefData();
                                                    VellaLiaPreference.getInstance().setStringValue("auth_token","");
                                                    VellaLiaPreference.getInstance().setIntValue("id", 0);
                                                    GCMNotificationIntentService.removeAllNotification();
                                                    // If no Facebook session is active, a new one is
                                                    // created, made active and then closed, so token
                                                    // information is cleared in either case.
                                                    Session session = Session.getActiveSession();

                                                    if(session != null){
                                                        if (!session.isClosed()) {
                                                            session.closeAndClearTokenInformation();
                                                        }
                                                    }else{
                                                        session = new Session(mContext);
                                                        Session.setActiveSession(session);
                                                        session.closeAndClearTokenInformation();
                                                    }
                                                    Utils.hidePopupLoader();
                                                    Intent intent = new Intent(mContext,LaunchActivity.class);
                                                    mContext.startActivity(intent);
                                                }
                                            });
                                        }
                                    });
                                }else{
                                    // Any code other than "200" or "401" only shows the server's
                                    // message; the brand list stays unchanged.
                                    Log.e("inside else","Inside else");
                                    Utils.hidePopupLoader();
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showDialog(mContext, addFavouriteModel.getMessage(), "OK", null, new Runnable() {

                                                @Override
                                                public void run() {
                                                }
                                            });
                                        }
                                    });

                                }
                                break;
                            }

                            // On delete success the list update and its confirmation dialog come
                            // first, then the loader is hidden. The 401 and other-code branches
                            // behave the same as for the add request.
                            case ApiConstant.DELETE_FAVOURITE_LIST_API_REQUESTID:{
                                final DeleteFavouriteModel deleteFavouriteModel = ((DeleteFavouriteListApi) responseObject).getResponse();
                                if("200".equalsIgnoreCase(deleteFavouriteModel.getCode())){
                                    Log.e("inside success","Inside success");
                                    updateUnFavouriteList(Integer.parseInt(deleteFavouriteModel.getBrandId()));

                                    Utils.hidePopupLoader();

                                }else if(deleteFavouriteModel.getCode().equalsIgnoreCase("401")){
                                    Utils.hidePopupLoader();
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showDialog(mContext, deleteFavouriteModel.getMessage(), "OK", null, new Runnable() {

                                                @Override
                                                public void run() {
                                                    VellaLiaPreference.getInstance().clearAllPrefData();
                                                    VellaLiaPreference.getInstance().setStringValue("auth_token","");
                                                    VellaLiaPreference.getInstance().setIntValue("id", 0);
                                                    GCMNotificationIntentService.removeAllNotification();
                                                    Session session = Session.getActiveSession();

                                                    if(session != null){
                                                        if (!session.isClosed()) {
                                                            session.closeAndClearTokenInformation();
                                                        }
                                                    }else{
                                                        session = new Session(mContext);
                                                        Session.setActiveSession(session);
                                                        session.closeAndClearTokenInformation();
                                                    }
                                                    Utils.hidePopupLoader();
                                                    Intent intent = new Intent(mContext,LaunchActivity.class);
                                                    mContext.startActivity(intent);
                                                }
                                            });
                                        }
                                    });


                                }else{
                                    Log.e("inside else","Inside else");
                                    Utils.hidePopupLoader();
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showDialog(mContext, deleteFavouriteModel.getMessage(), "OK", null, new Runnable() {

                                                @Override
                                                public void run() {
                                                }
                                            });
                                        }
                                    });

                                }
                                break;
                            }
                        }
                    }
                });


            }

            /**
             * Runs when a request fails. Each branch hides the loader and then shows exactly one
             * dialog: NETWORK_ERROR_CODE shows the network problem text, SOCKET_TIMEOUT_ERROR_CODE
             * shows the server error text, and any other code shows the unknown error text. The
             * brand list is not touched, so favourite icons keep their previous state.
             */
            @Override
            public void onErrorOccur(APIBaseClass responseObject, int errorCode) {
      /*code to execute if task is not executed successfully*/
                if(errorCode==ApiConstant.NETWORK_ERROR_CODE){
                    //Code to handle no data connectivity
                    Utils.hidePopupLoader();
                    showNetworkErrorDialog();

                }else if(errorCode==ApiConstant.SOCKET_TIMEOUT_ERROR_CODE){
                    //Code to handle server error
                    Utils.hidePopupLoader();
                    showServerErrorDialog();

                }else{
                    //code to handle any other error
                    Utils.hidePopupLoader();
                    showUnknownErrorDialog();

                }

            }
            /**
             * The three error dialogs differ only in their string resource. Each one is posted
             * through runOnUiThread so it can be called from any thread, and its OK action does
             * nothing beyond closing the dialog.
             */
            private void showUnknownErrorDialog() {


                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Utils.showDialog(mContext, mContext.getResources().getString(R.string.unknown_error),"OK",null,new Runnable() {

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
                        Utils.showDialog(mContext, mContext.getResources().getString(R.string.server_error),"OK",null,new Runnable() {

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
                        Utils.showDialog(mContext, mContext.getResources().getString(R.string.network_problem),"OK",null,new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    }
                });

            }

    
}
