package com.vellalia.utils;

/**
 * URL builders of the v5 catalogue API that VellaLiaClient calls. Values are put into the path as
 * given, with no encoding, like the other v5 URLs in VellaLiaClient.
 */
public class Constants {

	/**
	 * Every URL below is appended to this; it ends in "/", so suffixes start without one.
	 */
	private static final String BASE_URL = "http://api.example/api/v5/";

	/**
	 * Legacy XML feed of the home screen menus (parsed by MenuXmlParser).
	 */
	public static String getHomeScreenUrl() {
		return BASE_URL + "homescreen/all/1";
	}

	/**
	 * Legacy XML feed of the items one retailer sells.
	 */
	public static String getAlcoholByRetailer(String retailerId) {
		return BASE_URL + "alcoholbyretailer/all/" + retailerId;
	}

	public static String getBoozeByTypeDeals(String brandId, String packageId,
			String categoryId, String lat, String lng) {
		return BASE_URL + "boozebytypedeals/all/" + brandId + "/" + packageId + "/"
				+ categoryId + "/" + lat + "/" + lng;
	}

	public static String getSubcategoryBoozeByTypeDeals(String brandId, String packageId,
			String categoryId, String subcategoryId, String lat, String lng) {
		return BASE_URL + "boozebytypedeals/subcategory/" + brandId + "/" + packageId + "/"
				+ categoryId + "/" + subcategoryId + "/" + lat + "/" + lng;
	}

	public static String getTopChoicesDeals(String brandId, String packageId,
			String lat, String lng) {
		return BASE_URL + "topchoicesdeals/all/" + brandId + "/" + packageId + "/"
				+ lat + "/" + lng;
	}

	public static String getSubcategoryTopChoicesDeals(String brandId, String packageId,
			String subcategoryId, String lat, String lng) {
		return BASE_URL + "topchoicesdeals/subcategory/" + brandId + "/" + packageId + "/"
				+ subcategoryId + "/" + lat + "/" + lng;
	}

	public static String getStoreLocator(String lat, String lng) {
		return BASE_URL + "storelocator/nearby/" + lat + "/" + lng;
	}

	public static String getStoreLocatorByRetailer(String retailerId, String lat, String lng) {
		return BASE_URL + "storelocator/byretailer/" + retailerId + "/" + lat + "/" + lng;
	}

	/**
	 * Store branches for the map. Store "0" means all stores and deal "0" means any deal; radius
	 * is the search radius around lat,lng (VellaLiaClient passes "10").
	 */
	public static String getStoreLocatorNew(String storeId, String lat, String lng,
			String radius, String dealId) {
		return BASE_URL + "storelocator/all/1/" + storeId + "/" + lat + "/" + lng + "/"
				+ radius + "/" + dealId;
	}

	/**
	 * Branches of one retailer's store.
	 */
	public static String getRetailerStoreLocatorNew(String appId, String storeId) {
		return BASE_URL + "storelocator/retailer/" + appId + "/" + storeId;
	}

	/**
	 * The categories, subcategories and quantities one store has deals in.
	 */
	public static String getRetailerCategoryStoreNew(String appId, String storeId) {
		return BASE_URL + "retailercategory/all/" + appId + "/" + storeId;
	}
}
