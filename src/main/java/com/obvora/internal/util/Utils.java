/*
 * Static helpers shared across the SDK, grouped around four concerns: reading and writing Realm
 * records for the user alias and user actions, turning call-to-action data into sent events and
 * started activities, deriving identifiers such as the API access token and a device UUID, and
 * caching GIFs in the "pulsate" folder of external storage. Each Realm helper opens its own
 * instance from the injected configuration and closes it before returning, so callers never share
 * an open Realm. The GIF path either reports a cached file at once or hands the URL to a
 * background task that reports back through DownloadGifListener.
 */
package com.obvora.internal.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.inbox.InboxActivity;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.realmdatabase.PulRealmActionEntities;
import com.obvora.internal.realmdatabase.PulRealmUserEntities;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public final static String TAG = "Utils";

    /**
     * Returns the alias of the first stored user entity, or an empty string when no user is stored
     * or the alias is empty. The instance is refreshed first so that writes committed elsewhere
     * are visible. The alias is copied into a String before close on both branches, because
     * managed Realm objects can't be read once their Realm is closed.
     */
    public static String getUserAlias() {
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());

        realm.refresh();

        RealmResults<PulRealmUserEntities> pulRealmUserEntities = realm.where(PulRealmUserEntities.class).findAll();
        if (!pulRealmUserEntities.isEmpty() && !pulRealmUserEntities.first().getAlias().isEmpty()) {
            String alias = pulRealmUserEntities.first().getAlias();
            realm.close();
            return alias;
        } else {
            realm.close();
            return "";
        }
    }

    /**
     * Returns the distance between two lat/lon points, in km
     *
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     * @return
     */
    public static double haversine(double lat1, double lon1,
                                   double lat2, double lon2) {
        // The differences are converted to radians before the latitudes themselves are, because
        // lat1 and lat2 are overwritten on the next lines.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        // Here a is the squared half-chord between the points and c is the central angle. For
        // (0,0) to (0,1), dLat is 0 and a ≈ sin²(0.008727) ≈ 7.6e-5, so c ≈ 0.017453 and the
        // result ≈ 6372.8 × 0.017453 ≈ 111.2 km.
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.pow(Math.sin(dLon / 2), 2) * Math.cos(lat1) * Math.cos(lat2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return R * c;
    }

    /**
     * Earth radius used by haversine; changing it scales every returned distance in proportion.
     */
    private static final double R = 6372.8; // this is in km

    /**
     * helper method for checking internet connectivity
     *
     * @param context
     * @return
     */
    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks Wi-Fi, then mobile, then whatever network is active, and returns true at the
        // first one reported connected. A null NetworkInfo, as for a network type the device
        // lacks, just moves on to the next check, so false means none of the three is connected.
        NetworkInfo activeNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        activeNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }


        return false;
    }

    /**
     * Handles actions that occur on callToAction's such as dismiss, link, deeplink and rich media click through
     *
     * @param app
     * @param pulsateManager
     * @param destination_type
     * @param value
     * @param custom_event
     * @param object
     */
    public static void handleCallToAction(Application app, IPulsateManager pulsateManager, String destination_type, String value, JSONArray custom_event, JSONObject object) {
        // If any events are attached, go ahead and send them regardless
        if (pulsateManager != null && custom_event != null) {
            // Collects the "value" string of each custom event entry in array order and sends them
            // in one createEvents call. This runs before the switch, so events are sent for every
            // destination type, including types the switch does not handle.
            List<String> events = new ArrayList<>();
            for (int index2 = 0; index2 < custom_event.length(); index2++) {
                events.add(custom_event.optJSONObject(index2).optString("value"));
            }

            pulsateManager.createEvents(events);
        }

        // destination_type must be non-null, because a switch on a String throws
        // NullPointerException for null. An unrecognised type does nothing beyond sending the
        // events above.
        switch (destination_type) {
            // Open destination in a browser window
            case "link":
            case "url":
                Uri destinationURI;
                if (!value.contains("http")) {
                    destinationURI = Uri.parse("http://" + value);
                } else {
                    destinationURI = Uri.parse(value);
                }

                Intent goToLink = new Intent(Intent.ACTION_VIEW, destinationURI);
                // The context here is an Application rather than an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to accept the intent.
                // MULTIPLE_TASK lets each link open in a task of its own.
                goToLink.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                goToLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(goToLink);
                break;

            case "deeplink":
                // Start activity via deeplink
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));

                // Each key of object is copied into the intent as a String extra under the same
                // name. A key whose value can't be read as a string is skipped, and the remaining
                // keys are still copied.
                if (object != null) {
                    Iterator<String> iter = object.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        try {
                            String k = object.getString(key);
                            browserIntent.putExtra(key, k);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                    }
                }

                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When no installed activity handles the deeplink URI, the failure is only logged
                // and the method returns normally.
                try {
                    app.startActivity(browserIntent);
                } catch (ActivityNotFoundException ex) {
                    // Log that no activity can handle the deeplink
                    String message = "Cannot find activity for deeplink " + value;
                    Log.e(TAG, message);
                }
                break;
            case "feed":
                // Show feed activity
                if (pulsateManager != null) {
                    pulsateManager.showFeed();
                }
                break;
            // Show card activity
            case "card":
                if (object != null) {
                    try {
                        // Prefers an activity class named PulsateInboxActivity in the "activities"
                        // subpackage of the app's own package, found by reflection. It is told to
                        // show CardFrontActivity for the card's guid, or an empty guid when object
                        // has none. If that class does not exist, an InboxActivity intent is built
                        // with the same screen and guid instead.
                        Class<?> pulsateActivity = Class.forName(app.getPackageName() + ".activities.PulsateInboxActivity");
                        Intent mainIntent = new Intent(app, pulsateActivity);

                        mainIntent.putExtra("PulsateInboxActivityName", "CardFrontActivity");
                        mainIntent.putExtra("PulsateInboxActivityGuid", object.optString("guid", ""));
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        app.startActivity(mainIntent);
                    } catch (ClassNotFoundException e) {
                        Intent intent = InboxActivity
                                .createIntent(app, "CardFrontActivity", object.optString("guid", ""), "0");
                        app.startActivity(intent);
                    }
                }
                break;
            case "dismiss":
                // if we want to dismiss the CTA only a record when event is created is needed. check code above
                break;
        }
    }

    /**
     * Handles actions that occur on callToAction's such as dismiss, link, deeplink and rich media click through
     *
     * @param activity
     * @param pulsateManager
     * @param destination_type
     * @param value
     * @param custom_event
     * @param object
     */
    public static void handleCallToAction(Activity activity, IPulsateManager pulsateManager, String destination_type, String value, JSONArray custom_event, JSONObject object) {
        // If any events are attached, go ahead and send them regardless
        if (pulsateManager != null && custom_event != null) {
            List<String> events = new ArrayList<>();
            for (int index2 = 0; index2 < custom_event.length(); index2++) {
                events.add(custom_event.optJSONObject(index2).optString("value"));
            }

            pulsateManager.createEvents(events);
        }

        // Same dispatch as the Application overload, with two differences. Link and deeplink
        // intents are started without FLAG_ACTIVITY_NEW_TASK, since an Activity context can start
        // them itself. "dismiss" acts like a back press on the given activity.
        switch (destination_type) {
            // Open destination in a browser window
            case "link":
            case "url":
                Uri destinationURI;
                if (!value.contains("http")) {
                    destinationURI = Uri.parse("http://" + value);
                } else {
                    destinationURI = Uri.parse(value);
                }

                Intent goToLink = new Intent(Intent.ACTION_VIEW, destinationURI);
                goToLink.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                activity.startActivity(goToLink);
                break;
            // Start activity via deeplink
            case "deeplink":
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));

                if (object != null) {
                    Iterator<String> iter = object.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        try {
                            String k = object.getString(key);
                            browserIntent.putExtra(key, k);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                    }
                }

                try {
                    activity.startActivity(browserIntent);
                } catch (ActivityNotFoundException ex) {
                    // Log that no activity can handle the deeplink
                    String message = "Cannot find activity for deeplink " + value;
                    Log.e(TAG, message);
                }
                break;
            case "feed":
                // Show feed activity
                if (pulsateManager != null) {
                    pulsateManager.showFeed();
                }
                break;
            case "dismiss":
                activity.onBackPressed();
                break;
            // Show card activity
            case "card":
                if (object != null) {
                    try {
                        // Card handling matches the Application overload; the fallback intent is
                        // started from the activity.
                        Class<?> pulsateActivity = Class.forName(activity.getPackageName() + ".activities.PulsateInboxActivity");
                        Intent mainIntent = new Intent(activity, pulsateActivity);

                        mainIntent.putExtra("PulsateInboxActivityName", "CardFrontActivity");
                        mainIntent.putExtra("PulsateInboxActivityGuid", object.optString("guid", ""));
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(mainIntent);
                    } catch (ClassNotFoundException e) {
                        Intent intent = InboxActivity
                                .createIntent(activity, "CardFrontActivity", object.optString("guid", ""), "0");
                        activity.startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Builds the API access token as the SHA-256 hex digest of app id and app key.
     *
     * @return the access token, or an empty string if the package cannot be found
     */
    public static String generateApiAccessToken(Application application) {
        String app_id = "";
        String app_key = "";
        String api_access_token = "";

        try {
            // When the application has no meta-data bundle, ai.metaData is null and the resulting
            // NullPointerException is rethrown as the IllegalStateException below. A missing
            // package only prints the stack trace and leaves the token empty.
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            app_id = ai.metaData.getString("PulsateAppId");
            app_key = ai.metaData.getString("PulsateAppKey");

            // If either meta-data entry is missing, both values fall back to the Constants pair
            // together, so a manifest id is never hashed with a default key.
            if (app_id == null || app_key == null) {
                app_id = Constants.APP_ID;
                app_key = Constants.APP_KEY;
            }

            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            // Id and key are joined with no separator and encoded with the platform default
            // charset before hashing, so changing either value, or their order, changes the token.
            sha256.update(String.format("%s%s", app_id, app_key).getBytes());
            byte[] byteData = sha256.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByteData : byteData) {
                // Each of the 32 digest bytes becomes exactly two lowercase hex digits, giving a
                // 64-character token. Adding 0x100 forces a three-digit string and substring(1)
                // drops the leading 1. So 0x0a gives "10a" and then "0a", while -1 gives 255 + 256
                // = 511, then "1ff" and then "ff".
                sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
            }
            api_access_token = sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("NoSuchAlgorithmExceptions", e.getCause());
        } catch (NullPointerException e) {
            throw new IllegalStateException("PULSATE_APP_KEY or PULSATE_APP_ID was not found in Manifest.xml file");
        }

        return api_access_token;
    }

    /**
     * Stores the user action in Realm and forces an attribute sync.
     */
    public static void saveUserAction(Context ctx, String guid, String action, Long timestamp) {
        // The action entity is created and filled inside one transaction, which is committed
        // before the Realm is closed. forceAttributeSync is called only after the record is
        // committed and the instance closed.
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        realm.beginTransaction();

        PulRealmActionEntities pulRealmActionEntities = realm.createObject(PulRealmActionEntities.class);
        pulRealmActionEntities.setGuid(guid);
        pulRealmActionEntities.setOccurredAt(timestamp);
        pulRealmActionEntities.setAction(action);
        realm.commitTransaction();
        realm.close();

        PulsateManager pulse = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
        pulse.forceAttributeSync();
    }

    public static UUID getGUID(Context context) {
        return createGUID(context);
    }

    // Derives the UUID from the app name, the build serial and the Android id
    private static UUID createGUID(Context context) {
        final String serial = Build.SERIAL;
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String name = context.getString(context.getApplicationInfo().labelRes);
        // The result depends only on the app label, Build.SERIAL and ANDROID_ID, so repeated calls
        // with the same values return the same UUID. For the high bits, the three int hash codes
        // are summed with int wraparound before widening to long. For the low bits, the serial
        // hash is shifted into the upper 32 bits and OR'd with the Android id hash widened to
        // long.
        return new UUID(name.hashCode() + serial.hashCode() + androidId.hashCode(),
                (long) serial.hashCode() << 32 | androidId.hashCode());
    }

    public static String getInitials(String fullname) {
        String initials = "";
        // Splits on single spaces and keeps the first character of each non-empty piece, so
        // repeated spaces add nothing. For example, "ada  king" gives "ak", keeping the case as
        // written, and an empty name gives "".
        if (!fullname.isEmpty()) {
            String[] items = fullname.split(" ");
            for (String item : items) {
                if (!item.isEmpty()) {
                    initials += item.substring(0, 1);
                }
            }
        }

        return initials;
    }


    /**
     * Callback for downloadGif. Both methods of reporting pass only the file name after the last
     * '/', not a full path; the file itself is in the "pulsate" folder of external storage.
     */
    public interface DownloadGifListener {
        void DownloadFinished(String path);
        void DownloadFailed();
    }

    public static void downloadGif(String source, DownloadGifListener listener) {
        // The cache key is everything after the last '/' in the URL, so "a/b/c.gif" maps to
        // "c.gif", and two URLs ending in the same name share one cached file. A cached file
        // triggers DownloadFinished synchronously on the caller's thread. Otherwise DownloadTask
        // calls the listener later on the main thread.
        String gifName = source.substring(source.lastIndexOf('/') + 1);


        File f = new File(Environment.getExternalStorageDirectory() + "/pulsate/" + gifName);
        if(f.exists()){
            listener.DownloadFinished(gifName);
        } else {
            new DownloadTask(listener).execute(source);
        }
    }



    /**
     * Runs the HTTP download in doInBackground and reports the outcome in onPostExecute on the
     * main thread. A null result means failure; any other value is the saved file name.
     */
    private static class DownloadTask extends AsyncTask<String, Integer, String> {

        private DownloadGifListener listener;
        public DownloadTask(DownloadGifListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // AsyncTask skips onPostExecute for a cancelled task, so a cancelled download reaches
            // neither listener method.
            if (s == null) {
                listener.DownloadFailed();
            } else {
                listener.DownloadFinished(s);
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            String gifName = sUrl[0].substring(sUrl[0].lastIndexOf('/') + 1);
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // For a non-200 response the status text is logged, nothing is written, and
                    // the download counts as failed.
                    gifName = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                    Log.e(TAG, gifName);
                    return null;
                }

                // download the file
                input = connection.getInputStream();


                // An existing file with the same name is deleted and recreated, so the body is
                // written into an empty file. createNewFile throws IOException when the "pulsate"
                // folder doesn't exist, and the catch below turns that into a null result.
                File f = new File(Environment.getExternalStorageDirectory() + "/pulsate/" + gifName);
                if (f.exists()) {
                    f.delete();
                }

                f.createNewFile();

                output = new FileOutputStream(f);

                // Copies the body in 4 KB chunks. The cancellation check between chunks stops the
                // copy early and returns null.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, from a malformed URL to a write error, is printed and reported as
                // null. The finally block still closes both streams and disconnects, ignoring any
                // IOException from closing.
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return gifName;
        }

    }
}
