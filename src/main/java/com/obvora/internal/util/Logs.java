/*
 * Per-area boolean switches, all false by default, that callers pass as the first argument of the
 * logging methods to decide whether a message is written. The switches are public and non-final,
 * so any code can enable one area at runtime. The long-message method writes oversized text in
 * pieces.
 */
package com.obvora.internal.util;

import android.util.Log;

public class Logs {

    public static boolean LOG_BASIC_INFO = false;
    public static boolean LOG_PULSATE_MANAGER = false;
    public static boolean LOG_INAPP_MANAGER = false;
    public static boolean LOG_SESSION_MANAGER = false;
    public static boolean LOG_GPS_MANAGER = false;
    public static boolean LOG_BEACON_MANAGER = false;
    public static boolean LOG_BEACON_EVENTS = false;
    public static boolean LOG_ACTIVITY_LIFE = false;

    public static boolean LOG_GCM = false;
    public static boolean LOG_API_REQUEST_DATA = false;
    public static boolean LOG_API_REQUEST_JSON = false;
    public static boolean LOG_API_RESPONSE = false;
    public static boolean LOG_UPDATE_PARAM = false;

    public static boolean LOG_INBOX_MANAGER = false;
    public static boolean LOG_ACTIONS = false;
    public static boolean LOG_EVENTS = false;

    /**
     * Takes the same switch and message arguments as showBigLog, but its body is empty.
     */
    public static void showLog(boolean log_type, String log_message) {
    }

    /**
     * Splits the message into 1000-character chunks so that no single Log.e entry is too long. For
     * a 2500-character message the loop runs i = 0, 1, 2 and logs characters 0–1000, 1000–2000 and
     * 2000–2500. A null message throws on length().
     */
    public static void showBigLog(boolean log_type, String log_message) {
        if (log_type){
            int maxLogSize = 1000;
            for(int i = 0; i <= log_message.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i+1) * maxLogSize;
                // This clamps the last chunk to the end of the string; without it, substring would
                // throw StringIndexOutOfBoundsException on the final partial chunk.
                end = end > log_message.length() ? log_message.length() : end;
                Log.e("Pulsate Logs", log_message.substring(start, end));
            }
        }
    }



    public static final int API_CALLS = 0;

}
