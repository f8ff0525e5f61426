package com.vellalia.api;

import com.vellalia.utils.Utils;

/**
 * This class contains all the constants and utilities related to api.
 * 
 */
public class ApiConstant {

    /**
     * Header name under which Utils.authTokenValue is sent on per-user requests.
     */
    public static final String AUTH_TOKEN_KEY = "X-Auth-Token";

    /**
     * Every URL below is appended to this; it ends in "/", so suffixes start without one.
     */
    private static final String BASE_URL = "https://api.example/1/api/v7/";

    /**
     * Creates url needed to hit to perform user login. Url is built using
     * BASE_URL.
     */
    public static final String LOGIN_URL = BASE_URL + "login";

    /**
     * Creates url needed to hit to perform user register. Url is built using
     * BASE_URL.
     */
    public static final String REGISTER_URL = BASE_URL + "create";

    /**
     * Creates url needed to hit forgot password. Url is built using BASE_URL.
     */
    public static final String FORGOT_URL = BASE_URL + "pwdreset";

    /**
     * Creates a url needed for getting profile details based on the user.Url is
     * built using BASE_URL.
     */
    public static final String USERPROFILE_URL = BASE_URL + "userprofile";

    /**
     * Creates a url needed for api methods. Based on needs link added and final
     * url is retrieved.
     * 
     * @return - final url
     */
    public static String getNewURL(String SUFFIX) {
        // Plain concatenation with no encoding, e.g. "7/profile" gives BASE_URL + "7/profile".
        return BASE_URL + SUFFIX;
    }

    /**
     * Creates the logout url for api. Url is built using BASE_URL.
     * 
     * @return - final url
     */
    public static String getLogoutUrl() {
        // Utils.id is read on each call, so the URL follows the current user; a null id puts the
        // text "null" into the path.
        return getNewURL(Utils.id + "/logout");
    }

    /**
     * Creates the profile url for api. Url is built using BASE_URL.
     * 
     * @return - final url
     */
    public static String getProfileUrl() {
        return getNewURL(Utils.id + "/profile");
    }

    /**
     * Creates the profileupdate url for api. Url is built using BASE_URL.
     * 
     * @return - final url
     */
    public static String getProfileUpdateUrl() {
        return getNewURL(Utils.id + "/profileupdate");
    }

    /**
     * Creates the favouritelist url for api. Url is built using BASE_URL.
     * 
     * @return - final url
     */
    public static String getFavourilteListUrl() {
        return getNewURL(Utils.id + "/favouritelist");
    }

    /**
     * Creates the addfavourite url for api. Url is built using BASE_URL.
     * 
     * @return - final url
     */

    public static String getAddFavouriteUrl() {
        return getNewURL(Utils.id + "/addfavourite");
    }

    /**
     * Creates the userfavouritelist url for api. Url is built using BASE_URL.
     * 
     * @return - final url
     */
    public static String getUserFavouriteListUrl() {
        return getNewURL(Utils.id + "/userfavouritelist");
    }

    /**
     * Creates the userfavouritedelete url for api. Url is built using BASE_URL.
     * 
     * @return - final url
     */
    public static String getDeleteFavouriteListUrl() {
        return getNewURL(Utils.id + "/userfavouritedelete");
    }

    /**
     * Creates the userfavouritelivenow url for api. Url is built using BASE_URL.
     * 
     * @return - final url
     */
    public static String getLiveNowFavouriteListUrl() {
        // Path order is id, latitude, longitude, each written as it is stored in Utils at the time
        // of the call.
        return getNewURL(Utils.id + "/" + Utils.mlatitude + "/" + Utils.mlongitude + "/userfavouritelivenow");
    }

    public static String getNewsFeedListUrl() {
        // The feed is keyed by both the user id and Utils.gcmId.
        return getNewURL(Utils.id + "/" + Utils.gcmId + "/newsfeedlist");
    }

    public static String getNewsUrl() {
        // Segment order is id, newsId, gcmId; changing the order changes the resource.
        return getNewURL(Utils.id + "/" + Utils.newsId + "/" + Utils.gcmId + "/news");
    }

    public static String getUserAppSessionUrl() {
        // The platform segment is fixed as "ANDROID".
        return getNewURL(Utils.id + "/" + Utils.gcmId + "/ANDROID/userappsession");
    }

    /**
     * Create the get field url for api. Url is built using BASE_URL.
     */
    public static final String GET_FIELD_URL = BASE_URL + "field_info";

    /**
     * Create the fb url for api. Url is built using BASE_URL.
     */
    public static final String FBPROFILE_URL = BASE_URL + "fbprofile";

    /** Constants which holds the server error and network error events */
    public static final int NETWORK_ERROR_CODE = 1004;
    /**
     * Both error codes lie above the HTTP range (100 to 599), so they cannot match a real server
     * status.
     */
    public static final int SOCKET_TIMEOUT_ERROR_CODE = 1007;
    /**
     * A String, so it must be compared with equals against string codes, not with an int.
     */
    public static final String SERVER_SUCCESS_CODE = "200";

    /** Request id constant for all api class */
    public static final int LOGIN_API_REQUESTID = 1;
    /**
     * Ids 1 to 18 are distinct and come back in callbacks to tell which request finished; a new id
     * must not reuse one.
     */
    public static final int REGISTER_API_REQUESTID = 2;
    public static final int FORGOT_API_REQUESTID = 3;
    public static final int LOGOUT_API_REQUESTID = 4;
    public static final int PROFILE_API_REQUESTID = 5;
    public static final int PROFILE_UPDATE_API_REQUESTID = 6;
    public static final int GET_FIELD_API_REQUESTID = 7;
    public static final int FAVOURIE_LIST_API_REQUESTID = 8;
    public static final int ADD_FAVOURITE_API_REQUESTID = 9;
    public static final int USER_FAVOURITE_LIST_API_REQUESTID = 10;
    public static final int DELETE_FAVOURITE_LIST_API_REQUESTID = 11;
    public static final int LIVENOW_FAVOURITE_LIST_API_REQUESTID = 12;
    public static final int FBPROFILE_API_REQUESTID = 13;
    public static final int NEWSFEED_LIST_API_REQUESTID = 14;
    public static final int NEWS_API_REQUESTID = 15;
    public static final int USERPROFILE_API_REQUESTID = 16;
    public static final int USERAPPSESSION_API_REQUESTID = 17;
    public static final int NEWSCOUNT_API_REQUESTID = 18;

    /**
     * prevent someone from creating object
     */
    private ApiConstant() {

    }
}
