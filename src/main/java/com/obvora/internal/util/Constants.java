/*
 * Shared configuration for the SDK: the backend host and the scheme-prefixed base addresses, the
 * credential slots, the endpoint paths, and header and field names. It also holds integer codes
 * for beacon events and for inbox list row types. Every member is static, so any class reads the
 * same values without holding an instance.
 */
package com.obvora.internal.util;

public class Constants {

    /**
     * DOMAIN_URL is a non-final static, but the two path fields below are built from it by string
     * concatenation only once, during class initialization. Reassigning DOMAIN_URL later leaves
     * HTTP_PATH and HTTPS_PATH unchanged; they would have to be reassigned as well.
     */
    public static String DOMAIN_URL = "api.backend.example";
    public static String HTTP = "http://";
    public static String HTTP_PATH = HTTP+DOMAIN_URL;
    public static String HTTPS = "https://";
    public static String HTTPS_PATH = HTTPS+DOMAIN_URL;
    /**
     * The three credential fields are deliberately non-final statics, so their values can be
     * assigned at runtime, unlike the compile-time constants below.
     */
    public static String APP_ID = "";
    public static String APP_KEY = "";
    public static String GCM_APP_ID = "";
    public static final String SDK_VERSION = "2.7.2";
    /**
     * Endpoint paths, each starting with a slash and grouped under a versioned messages or general
     * prefix. Changing the version segment means editing every path here.
     */
    public static final String CREATE_MESSAGE = "/api/mobile/v2/messages/create_message";
    public static final String UPDATE_USER = "/api/mobile/v2/general/update_user";
    public static final String LOGOUT = "/api/mobile/v2/general/logout";
    public static final String START_SESSION = "/api/mobile/v2/general/start_session";
    public static final String END_SESSION_UPDATE_DATA = "/api/mobile/v2/general/end_session_and_update_data";
    public static final String START_SESSION_GET_DATA = "/api/mobile/v2/general/start_session_and_get_data";
    public static final String GET_MESSAGES = "/api/mobile/v2/messages/get_messages";
    public static final String GET_INBOX = "/api/mobile/v2/messages/get_inbox";
    public static final String GET_INBOX_ITEM = "/api/mobile/v2/messages/get_inbox_item";
    public static final String GET_DATA = "/api/mobile/v2/general/get_data";
    public static final String SET_ALIAS = "/api/mobile/v2/general/set_alias";
    public static final String SEND_BEACON_ACTION = "/api/mobile/v2/general/send_beacon_event";
    public static final String SEND_GEOFENCE_EVENT = "/api/mobile/v2/general/send_geofence_event";
    public static final String SEND_CUSTOM_EVENT = "/api/mobile/v2/general/send_in_app_events";
    public static final String CRASH_LOGS = "/api/mobile/v2/general/crash_logs";
    public static final String GET_RICH_NOTIFICATION = "/api/mobile/v2/general/get_rich_notification";
    public static final String GET_CARD = "/api/mobile/v2/messages/get_card";
    public static final String CREATE_TALK = "/api/mobile/v2/messages/create_talk";
    public static final String GET_IN_APP_MESSAGE = "/api/mobile/v2/messages/get_in_app_notifications";
    public static final String PRIVACY = "/api/mobile/v2/general/privacy";
    public static final String ARCHIVE = "/api/mobile/v2/general/archive";



    /**
     * Two negative codes, one for entering and one for exiting a beacon region. Their values
     * should stay distinct from each other and from any non-negative values used alongside them.
     */
    public static final int BEACON_ON_ENTER = -1;
    public static final int BEACON_ON_EXIT = -2;

    /**
     * Lookup key names that pair by position with APP_ID, APP_KEY and GCM_APP_ID above.
     */
    public static final String PULSATE_APP_ID = "PulsateAppId";
    public static final String PULSATE_API_KEY = "PulsateAppKey";
    public static final String PULSATE_GCM_APPLICATION_ID = "GCMApplicationId";

    public static final String AUTHORIZATION_HEADER = "Authorization";

    public static final String GET_DATA_CALL = "getdata";

    public static final String NOTIFICATION_EXPIRY = "ea";
    public static final String CAMPAIGN_FIELD = "cg";
    public static final String TALK_FIELD = "tg";
    public static final String CAMPAIGN_GUID = "campaignGuid";
    public static final String THREAD_GUID = "threadGuid";

    public static final String INBOX_ENTITY_TYPE_CAMPAIGN = "campaign";
    /**
     * Row type codes for a RecyclerView, numbered consecutively from 0 to 4.
     * RECYLERVIEW_ITEM_MAX_COUNT equals the number of row types, so a new type should take the
     * value 5 and the count should rise to 6.
     */
    public static final int RECYLERVIEW_ITEM_CARD = 0;
    public static final int RECYLERVIEW_ITEM_TALK = 1;
    public static final int RECYLERVIEW_ITEM_INSTORE_EXPLORER = 2;
    public static final int RECYLERVIEW_ITEM_INBOX_END = 3;
    public static final int RECYLERVIEW_ITEM_LOAD_MORE = 4;
    public static final int RECYLERVIEW_ITEM_MAX_COUNT = 5;

}
