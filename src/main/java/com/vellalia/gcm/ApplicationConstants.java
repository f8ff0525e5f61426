/*
 * Holds the extra names that incoming push messages are read by, and the type codes that choose
 * which notification a message becomes.
 */
package com.vellalia.gcm;

public interface ApplicationConstants {

    String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";
    String MSG_KEY = "id";
    
    String DEVICE_TYPE = "ANDROID";
    
    String NOTIFICATION_TYPE = "type";
    String NOTIFICATION_TYPE_FAVOURITE = "fav";
    String NOTIFICATION_TYPE_NEWSFEED = "news";
    String NOTIFICATION_TYPE_GENERAL = "gen";
    String TITLE_KEY = "title";
    String NEWS_FEED_COUNT_KEY = "newsfeedCount";
}
