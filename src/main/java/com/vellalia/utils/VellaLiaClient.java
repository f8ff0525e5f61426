/*
 * Wraps the app's network requests and response parsing. Each download or send method picks an
 * endpoint, either from a Constants builder or a literal api.example path, and passes it with a
 * callback to WebAid.getStringResponseAsync. The get...FromXml methods turn a response string into
 * Menus, Retailers or BoozeItems through the matching parser. Many requests read the shared static
 * Utils.mlatitude and Utils.mlongitude when the method is called, so the location must be set
 * first. Two wrappers turn the raw string callback into a typed Brands or Retailers callback.
 */
package com.vellalia.utils;

import android.content.Context;
import android.util.Log;

import com.vellalia.types.BoozeItems;
import com.vellalia.types.Brands;
import com.vellalia.types.Menus;
import com.vellalia.types.Retailers;

public class VellaLiaClient {

	private String TAG = getClass().getSimpleName();

	public VellaLiaClient() {

	}

	/**
	 * Delegates to getMainMenuFromXmlString, so both entry points parse the same way.
	 */
	public Menus getMainMenu(String xmlString) {
		return getMainMenuFromXmlString(xmlString);
	}

	/**
	 * The parser is built with the home screen URL but parses the string passed in, not a fresh
	 * download; a caller would normally pass the text delivered by downloadMainMenuXml.
	 */
	public Menus getMainMenuFromXmlString(String xmlString) {
		MenuXmlParser menuParser = new MenuXmlParser(Constants
				.getHomeScreenUrl());
		return menuParser.parseMenuItemsFromString(xmlString);
	}

	public Retailers getRetailersFromXml(String xmlString) {
		RetailersXmlParser retailerParser = new RetailersXmlParser();
		return retailerParser.parseRetailersFromString(xmlString);
	}

	/**
	 * Builds a new ItemXmlParser on each call, so no parser state carries over between responses.
	 */
	public BoozeItems getAlcoholByRetailerFromXml(String xmlString) {
		ItemXmlParser parser = new ItemXmlParser();
		return parser.parseItems(xmlString);
	}

	public void downloadMainMenuXml(Context context,
			final WebAid.onDataRecievedListener listener) {
		new WebAid().getStringResponseAsync(context,
				Constants.getHomeScreenUrl(), listener);
	}

	public void downloadAlcoholByRetailerXML(Context context,
			String retailer_id, final WebAid.onDataRecievedListener listener) {
		new WebAid().getStringResponseAsync(context,
				Constants.getAlcoholByRetailer(retailer_id), listener);
	}

	/**
	 * Callback for downloadTopChoiceDeals, which hands over the response already parsed into
	 * Brands.
	 */
	public static interface TopChoiceDealsListener {
		public void onDealsRecieved(Brands brands);
	}

	/**
	 * Callback for downloadBoozeByTypeDeals, which hands over the response already parsed into
	 * Retailers.
	 */
	public static interface BoozeByTypeDealsListener {
		public void onDealsRecieved(Retailers retailers);
	}

	/**
	 * Fetches from the booze-by-type endpoints and parses the reply as JSON into Brands.
	 * subcategory_id must not be null, because contentEquals is called on it directly.
	 */
	public void downloadTopChoiceDeals(Context context, String brand_id,
			String package_id, String category_id, String subcategory_id,
			final TopChoiceDealsListener listener) {
		// Adapts the raw string result into a Brands object. When listener is null, the result is
		// dropped without being parsed.
		WebAid.onDataRecievedListener dataRecievedListener = new WebAid.onDataRecievedListener() {

			@Override
			public void DataRecieved(String result) {
				if (listener != null) {
					Brands brands = new Brands();
					brands.fromJSONString(result);
					listener.onDealsRecieved(brands);
				}
			}
		};

		// An empty or "0" subcategory means none was chosen. For example, "0" selects
		// getBoozeByTypeDeals, while "12" selects getSubcategoryBoozeByTypeDeals with 12 added to
		// the query.
		if (subcategory_id.contentEquals("")
				|| subcategory_id.contentEquals("0")) {
			// The coordinates are turned into text when the URL is built, so a location change
			// after this call does not affect the request.
			new WebAid().getStringResponseAsync(context,
					Constants.getBoozeByTypeDeals(brand_id, package_id,
							category_id, String.valueOf(Utils.mlatitude),
							String.valueOf(Utils.mlongitude)),
					dataRecievedListener);
		} else {
			new WebAid().getStringResponseAsync(context,
					Constants.getSubcategoryBoozeByTypeDeals(brand_id,
							package_id, category_id, subcategory_id,
							String.valueOf(Utils.mlatitude),
							String.valueOf(Utils.mlongitude)),
					dataRecievedListener);
		}
	}

	/**
	 * Fetches from the top-choices endpoints and parses the reply with RetailersXmlParser.
	 * subcategory_id must be non-null for the same reason as in downloadTopChoiceDeals.
	 */
	public void downloadBoozeByTypeDeals(Context context, String brand_id,
			String package_id, String subcategory_id,
			final BoozeByTypeDealsListener listener) {
		WebAid.onDataRecievedListener dataRecievedListener = new WebAid.onDataRecievedListener() {

			@Override
			public void DataRecieved(String result) {
				if (listener != null) {
					// Parsing runs inside the callback, on whatever thread WebAid uses to deliver
					// the result.
					Retailers retailers = getBoozeByTypesFromXmlString(
							context,result);
							
					listener.onDealsRecieved(retailers);
				}
			}
		};

		// Uses the same subcategory rule as downloadTopChoiceDeals: "" or "0" goes to the general
		// endpoint, and any other value goes to the subcategory one.
		if (subcategory_id.contentEquals("")
				|| subcategory_id.contentEquals("0")) {
			new WebAid().getStringResponseAsync(context,
					Constants.getTopChoicesDeals(brand_id, package_id,
							String.valueOf(Utils.mlatitude),
							String.valueOf(Utils.mlongitude)),
					dataRecievedListener);
		} else {
			new WebAid().getStringResponseAsync(context,
					Constants.getSubcategoryTopChoicesDeals(brand_id,
							package_id, subcategory_id,
							String.valueOf(Utils.mlatitude),
							String.valueOf(Utils.mlongitude)),
					dataRecievedListener);
		}
	}

	/**
	 * The context parameter is not used; parsing depends only on xmlString.
	 */
	public Retailers getBoozeByTypesFromXmlString(Context context,String xmlString) {
		RetailersXmlParser parser = new RetailersXmlParser();
		return parser.parseRetailersFromString(xmlString);
	}

	/**
	 * Chooses the same URL as downloadBoozeByTypeDeals but passes the raw response straight to the
	 * caller's listener.
	 */
	public void downloadTopChoicesDealsXml(Context context, String brand_id,
			String package_id, String subcategory_id,
			final WebAid.onDataRecievedListener listener) {
		if (subcategory_id.contentEquals("")
				|| subcategory_id.contentEquals("0")) {
			new WebAid().getStringResponseAsync(context,
					Constants.getTopChoicesDeals(brand_id, package_id,
							String.valueOf(Utils.mlatitude),
							String.valueOf(Utils.mlongitude)), listener);
		} else {
			new WebAid().getStringResponseAsync(context,
					Constants.getSubcategoryTopChoicesDeals(brand_id,
							package_id, subcategory_id,
							String.valueOf(Utils.mlatitude),
							String.valueOf(Utils.mlongitude)), listener);
		}
	}

	/**
	 * Unlike the other branching methods, this one also treats a null subcategory_id as none, so
	 * null, "" and "0" all use the general endpoint.
	 */
	public void downloadBoozeByTypeJSON(Context context, String brand_id,
			String package_id, String category_id, String subcategory_id,
			final WebAid.onDataRecievedListener listener) {
     if (subcategory_id == null || subcategory_id.contentEquals("")
				|| subcategory_id.contentEquals("0")) {
			new WebAid().getStringResponseAsync(context,
					Constants.getBoozeByTypeDeals(brand_id, package_id,
							category_id, String.valueOf(Utils.mlatitude),
							String.valueOf(Utils.mlongitude)), listener);
		 } 
		else {
			new WebAid().getStringResponseAsync(context,
					Constants.getSubcategoryBoozeByTypeDeals(brand_id,
							package_id, category_id, subcategory_id,
							String.valueOf(Utils.mlatitude),
							String.valueOf(Utils.mlongitude)), listener);
		}
	}
	
	/**
	 * Overload without a subcategory; it always uses the general booze-by-type endpoint.
	 */
	public void downloadBoozeByTypeJSON(Context context, String brand_id,
			String package_id, String category_id, 
			final WebAid.onDataRecievedListener listener) {
			new WebAid().getStringResponseAsync(context,
					Constants.getBoozeByTypeDeals(brand_id, package_id,
							category_id, String.valueOf(Utils.mlatitude),
							String.valueOf(Utils.mlongitude)), listener);
		
	}
	
	
	/**
	 * Always uses the subcategory endpoint, whatever value subcategory_id holds, including "" or
	 * "0".
	 */
	public void downloadSubcategoryBoozeByTypeJSON(Context context, String brand_id,
			String package_id, String category_id, String subcategory_id,
			final WebAid.onDataRecievedListener listener) {

			new WebAid().getStringResponseAsync(context,
					Constants.getSubcategoryBoozeByTypeDeals(brand_id,
							package_id, category_id, subcategory_id,
							String.valueOf(Utils.mlatitude),
							String.valueOf(Utils.mlongitude)), listener);
		
	}

	public void downloadTopChoiceDealsXml(Context context, String brand_id,
			String package_id, final WebAid.onDataRecievedListener listener) {
		new WebAid().getStringResponseAsync(context,
				Constants.getTopChoicesDeals(brand_id, package_id,
						String.valueOf(Utils.mlatitude),
						String.valueOf(Utils.mlongitude)), listener);
	}
	
	public void downloadSubcategoryTopChoicesDealsXml(Context context, String brand_id,
			String package_id,String category_id, final WebAid.onDataRecievedListener listener) {
		new WebAid().getStringResponseAsync(context,
				Constants.getSubcategoryTopChoicesDeals(brand_id,
						package_id,category_id, String.valueOf(Utils.mlatitude),
						String.valueOf(Utils.mlongitude)), listener);
	}

	/**
	 * Store search around the device's current coordinates.
	 */
	public void downloadStoreLocator(Context context,
			final WebAid.onDataRecievedListener listener) {
		new WebAid()
				.getStringResponseAsync(
						context,
						Constants.getStoreLocator(
								String.valueOf(Utils.mlatitude),
								String.valueOf(Utils.mlongitude)), listener);
	}

	/**
	 * Same as downloadStoreLocator but limited to one retailer.
	 */
	public void downloadStoreLocatorByRetailer(Context context,
			String retailer_id, final WebAid.onDataRecievedListener listener) {
		new WebAid().getStringResponseAsync(context,
				Constants.getStoreLocatorByRetailer(retailer_id,
						String.valueOf(Utils.mlatitude),
						String.valueOf(Utils.mlongitude)), listener);
	}
	
	
	/**
	 * Fixed URL with no parameters; the reply goes straight to the listener.
	 */
	public void downloadMenuBtnJSon(Context context, final WebAid.onDataRecievedListener listener){
		new WebAid().getStringResponseAsync(context,
				"http://api.example/api/v5/appbuttons/all/1",
				listener);		
	}
	
	public void downloadCategoryBtnJSon(Context context, final WebAid.onDataRecievedListener listener){
		new WebAid().getStringResponseAsync(context,
				"http://api.example/api/v5/categories/all/1",
				listener);		
	}

	/**
	 * Both ids are added to the path as given. A null id becomes the text "null" through string
	 * concatenation.
	 */
	public void downloadSubCategoryBtnJSon(Context context, String categoryid, String winecategory, final WebAid.onDataRecievedListener listener){
		new WebAid().getStringResponseAsync(context,
				"http://api.example/api/v5/subcategory/all/1/"+categoryid+"/"+winecategory,
				listener);		
	}

	/**
	 * Normalises both ids first, so a null or "null" id is sent as 0. For example, (null, "7")
	 * requests quantities/all/0/7.
	 */
	public void downloadQuantityBtnJSon(Context context, String categoryid, String subcategoryId, final WebAid.onDataRecievedListener listener){
		categoryid = removeNull(categoryid);
		subcategoryId = removeNull(subcategoryId);
		Log.e("Quantity url" , "Quantity url === "+"http://api.example/api/v5/quantities/all/"+categoryid+"/"+subcategoryId);
		new WebAid().getStringResponseAsync(context,
				"http://api.example/api/v5/quantities/all/"+categoryid+"/"+subcategoryId,
				listener);		
	}

	/**
	 * The path order differs from the parameter order: winecategory_id comes before
	 * sub_categoryid. The coordinates are appended as raw doubles, so a caller-side change to this
	 * URL has to keep that segment order.
	 */
	public void downloadProductQuantityDealsJSon(Context context, String store_id, String category_id, String sub_categoryid, String quantity_id,String winecategory_id, String device_id,String startSession_id,String flowIdentifier,String isFromFav,String userId, final WebAid.onDataRecievedListener listener){

		Log.e("Product details downloadProductQuantityDealsJSon", "Product details downloadProductQuantityDealsJSon");
		new WebAid().getStringResponseAsync(context,
				"http://api.example/api/v5/productdeals/getdeals/1/"+store_id+"/"+category_id+"/"+winecategory_id+"/"+sub_categoryid+"/"+quantity_id+"/"+Utils.mlatitude+"/"+Utils.mlongitude+"/"+device_id+"/"+startSession_id+"/"+flowIdentifier+"/"+isFromFav+"/"+userId,
				listener);

	}

	/**
	 * Maps a Java null or any letter case of the text "null" to "0" and returns every other value
	 * unchanged. For example, "NULL" gives "0" and "5" gives "5".
	 */
	private String removeNull(String value) {
		String id = value;
		if(null == value || "null".equalsIgnoreCase(value)) {
			id = "0";
		}
		return id;
	}

	/**
	 * Builds exactly the same URL from the same arguments as downloadProductQuantityDealsJSon.
	 */
	public void downloadProductQuantityRetailerDealsJSon(Context context, String store_id, String category_id, String sub_categoryid, String quantity_id,String winecategory_id, String device_id,String startSession_id,String flowIdentifier,String isFromFav,String userId, final WebAid.onDataRecievedListener listener){

		Log.e("Product details111 downloadProductQuantityRetailerDealsJSon", "Product details downloadProductQuantityRetailerDealsJSon");
		new WebAid().getStringResponseAsync(context,
				"http://api.example/api/v5/productdeals/getdeals/1/"+store_id+"/"+category_id+"/"+winecategory_id+"/"+sub_categoryid+"/"+quantity_id+"/"+Utils.mlatitude+"/"+Utils.mlongitude+"/"+device_id+"/"+startSession_id+"/"+flowIdentifier+"/"+isFromFav+"/"+userId,
				listener);

	}

	/**
	 * Uses the same productdeals/getdeals/1 base as the two methods above, with only the retailer
	 * id after it.
	 */
	public void downloadProductRetailerDealsJSon( Context context, String retailerid, final WebAid.onDataRecievedListener listener){

		Log.e("Product details downloadProductQuantityRetailerDealsJSon1111", "Product details downloadProductQuantityRetailerDealsJSon");
		new WebAid().getStringResponseAsync(context,
				"http://api.example/api/v5/productdeals/getdeals/1/"+retailerid,
				listener);
	}

	/**
	 * Sends the current coordinates together with the fixed text "10" and the deal id.
	 */
	public void downloadNewStoreLocator(Context context,String store_id,String dealId, final WebAid.onDataRecievedListener listener) {
		new WebAid().getStringResponseAsync(
				context,
				Constants.getStoreLocatorNew(
						store_id,
						String.valueOf(Utils.mlatitude),
						String.valueOf(Utils.mlongitude),"10",dealId), listener);
	}

	/**
	 * Same call as downloadNewStoreLocator but with "0" for both latitude and longitude, so the
	 * request does not depend on Utils' stored location.
	 */
	public void downloadNewRetailerStoreLocator(Context context,String store_id,String dealId, final WebAid.onDataRecievedListener listener) {
		new WebAid().getStringResponseAsync(
				context,
				Constants.getStoreLocatorNew(
						store_id,
						"0","0","10",dealId), listener);
	}
	
	/**
	 * The first argument is the fixed string "1"; only storeId varies.
	 */
	public void downloadRetailerStoreLocator(Context context,String storeId, final WebAid.onDataRecievedListener listener) {
		new WebAid().getStringResponseAsync(
				context,
				Constants.getRetailerStoreLocatorNew(
						"1",
						storeId), listener);
	}

	/**
	 * Same pattern as downloadRetailerStoreLocator, with the fixed "1" followed by the store id.
	 */
	public void downloadRetailerCategoryForStore(Context context, String storeId,  final WebAid.onDataRecievedListener listener) {
		new WebAid().getStringResponseAsync(
				context,
				Constants.getRetailerCategoryStoreNew(
						"1",
						storeId), listener);
	}
	/**
	 * Appends the deal id directly to the alcoholnotes path.
	 */
	public void downloadAlcoholNotesJSon(Context context,String dealid, final WebAid.onDataRecievedListener listener){

		new WebAid().getStringResponseAsync(context,
				"http://api.example/api/v5/alcoholnotes/all/"+dealid,
				listener);

	}
	
	/**
	 * Adds only the category id after the fixed wineCategoryBtn/all/1 path.
	 */
	public void downloadWineSubCategoryBtnJSon(Context context, String categoryid, final WebAid.onDataRecievedListener listener) {
		
		new WebAid().getStringResponseAsync(context,
				"http://api.example/api/v5/wineCategoryBtn/all/1/"+categoryid,
				listener);
		

	}
	
	/**
	 * Unlike the other endpoints, latitude and longitude share one path segment joined by a comma,
	 * for example ".../12.5,77.6".
	 */
	public void sendDeviceDetails(Context context, String deviceId, String versionCode, final WebAid.onDataRecievedListener listener) {
		new WebAid().getStringResponseAsync(context, "http://api.example/api/v5/storedevicedetails/1/"+deviceId+"/"+versionCode+"/"+Utils.mlatitude+","+Utils.mlongitude,listener);
	}

	/**
	 * Both session values go into the path as given, with no encoding or null handling.
	 */
	public void sendAppSessionDetails(Context context, String deviceId, String startSession, String endSession, final WebAid.onDataRecievedListener listener){
		new WebAid().getStringResponseAsync(context,"http://api.example/api/v5/storesession/1/"+deviceId+"/"+startSession+"/"+endSession,listener);
	}


}
