/*
 * Entry screen that starts a Pulsate session, reads the saved auth token and user id, and logs the
 * app's signing key hashes. It then checks Play Services and registers GCM when the device is
 * online. It also sends a user app session request when session_flag is true, which is the
 * default, and requests the menu button list. Leaving the splash starts only from that list's
 * success callback. With GPS on, it sends device details and opens MainMenuActivity if a token is
 * stored, or LaunchActivity if not. With GPS off, a dialog offers location settings, and both of
 * its buttons reach the same routing through openNextScreen.
 */
package com.vellalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.UserAppSessionApi;
import com.vellalia.gcm.GCMUtility;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.MenuUpdateUtility;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends BaseActivity {
    /**
     * Stored auth token, or an empty string when none is saved. It is only tested for emptiness to
     * choose the next screen.
     */
    private String mLoggedIn;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Read from preferences with a default of 0 and used only for logging.
     */
    private int mUserId;
    /**
     * Set in onCreate right before the Play Services check, so the onResume that follows onCreate
     * skips a second check. Later resumes do run it.
     */
    private boolean mSkipNextPlayServicesCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        MyApplication myApplication = (MyApplication) getApplication();
        myApplication.getPulsate().startPulsateSession();
        setContentView(R.layout.activity_splash);
        mLoggedIn = VellaLiaPreference.getInstance().getStringValue("auth_token", "");
        mUserId = VellaLiaPreference.getInstance().getIntValue("id", 0);
        // Prints only a placeholder, so the token value itself never reaches the output.
        System.out.print("Auth token :" + (mLoggedIn == null || mLoggedIn.isEmpty() ? "" : "<hidden>"));
        System.out.print("UserId :" + mUserId);

        try {
            // For each signing certificate, a SHA digest of its bytes is logged in Base64. Lookup
            // and algorithm exceptions are swallowed, so a failure here doesn't stop startup.
            PackageInfo info = getPackageManager().getPackageInfo("com.vellalia", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        mSkipNextPlayServicesCheck = true;
        // When Play Services is missing, checkPlayServices has already shown a dialog or finished
        // the activity. Otherwise being offline shows a dialog whose button does nothing, and
        // being online registers GCM.
        if (checkPlayServices()) {

            // If this check succeeds, proceed with normal processing.
            // Otherwise, prompt user to get valid Play Services APK.

            if (!Utils.isOnline(this))
                Utils.showDialog(this, getResources().getString(R.string.no_internet), getString(R.string.ok), null, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            else
                GCMUtility.registerGCM();
        }


        boolean sessionFlag = VellaLiaPreference.getInstance().getBooleanValue("session_flag", true);
        Log.e("sessionFlag", "sessionFlag== " + sessionFlag);
        if (sessionFlag) {
            userAppSessionApiCall();
        }
        setMenuBtnList();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.d("LOGR", "Location result");
        switch (requestCode) {

            // Only request code 1 is handled. An empty results array means the request was
            // cancelled and is logged as denied.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("LOGR", "gave location");
                    Log.d("LOGR",permissions[0] + " " + permissions[1]);

                } else {
                    Log.d("LOGR", "denied location");
                }
                return;
            }
        }
    }

    private void setMenuBtnList() {
        MenuUpdateUtility.setMenuBtnList(this, new MenuUpdateUtility.MenuUpdateListener() {
            @Override
            public void onSuccessfulUpdate() {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

                // With GPS off the dialog takes over navigation, so device details are only sent
                // from this branch or from openNextScreen.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    buildAlertMessageNoGps();

                } else {


                    sendDeviceDetails();
                    Log.e("LOGR", "gps on");

                    // An empty token means no login was saved, so the user goes to LaunchActivity.
                    // Either way the splash finishes.
                    if (!mLoggedIn.equalsIgnoreCase("")) {

                        Log.d("LOGR", "Logged in menubtnlist");
                        Intent i = new Intent(getApplicationContext(), MainMenuActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(getApplicationContext(), LaunchActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void updateNewsFeed() {

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Utils.isApplicationSentToBackground(this)) {
            VellaLiaClient vellaLiaClient = new VellaLiaClient();
            vellaLiaClient.sendAppSessionDetails(this, Utils.getDeviceId(this), MyApplication.mStartSessionTime, MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {
                @Override
                public void DataRecieved(String data) {

                }
            });
            MyApplication.activityStopped();
            FlurryAgent.onEndSession(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();
        // Checked again on each later resume, so an unsupported device can still close the splash here.
        if (mSkipNextPlayServicesCheck) {
            mSkipNextPlayServicesCheck = false;
        } else {
            // The boolean result is ignored here. checkPlayServices shows the error dialog or
            // closes the splash by itself.
            checkPlayServices();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }

    private boolean checkPlayServices() {
        // Returns true only for SUCCESS. A recoverable error shows the error dialog with request
        // code 9000. A non-recoverable one shows a toast and finishes the activity. Both failure
        // cases return false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "This device doesn't support Play services, App will not work normally", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    private void userAppSessionApiCall() {
        UserAppSessionApi userAppSessionApi = new UserAppSessionApi();
        // The reply arrives in onTaskCompleted under USERAPPSESSION_API_REQUESTID.
        userAppSessionApi.executeRequest(ApiConstant.USERAPPSESSION_API_REQUESTID, this);
    }

    @Override
    public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
        super.onTaskCompleted(responseObject, requestId);
        // Handling is posted to the UI thread, and other request ids are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (requestId) {
                    case ApiConstant.USERAPPSESSION_API_REQUESTID:
                        // A "200" code stores session_flag as true. Any other code sends the
                        // request again at once, so each non-200 reply triggers another call.
                        if ("200".equalsIgnoreCase(
                                ((UserAppSessionApi) responseObject).getResponse().getCode())) {

                            VellaLiaPreference.getInstance().setBooleanValue("session_flag", true);
                        } else {
                            userAppSessionApiCall();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void buildAlertMessageNoGps() {
        // Not cancelable, so the user must pick a button. Ok calls openNextScreen first, which
        // starts the next screen and finishes the splash, and then opens location settings on top
        // of it. Cancel just proceeds.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        openNextScreen();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        openNextScreen();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void sendDeviceDetails() {

        // The counter starts from a default of 1 and is incremented before it is stored. On the
        // first launch 1 becomes 2, and 2 is what gets saved.
        int userLaunchCount = VellaLiaPreference.getInstance().
                getIntValue("USER_APP_LAUNCH_COUNT", 1);
        VellaLiaPreference.getInstance().setIntValue("USER_APP_LAUNCH_COUNT", ++userLaunchCount);
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Details are sent only when this app's own package info was found, with the version code
        // sent as a string. The reply is only logged.
        if (pInfo != null) {
            VellaLiaClient vellaLiaClient = new VellaLiaClient();
            vellaLiaClient.sendDeviceDetails(this, Utils.getDeviceId(this),
                    pInfo.versionCode + "", new WebAid.onDataRecievedListener() {
                        @Override
                        public void DataRecieved(String data) {
                            Log.e("send data", "send data===" + data);

                        }
                    });
        }

    }

    private void openNextScreen() {
        // Repeats the GPS-on branch of the menu callback: it sends device details, then routes by
        // whether a token is stored and finishes the splash.
        sendDeviceDetails();
        if (!mLoggedIn.equalsIgnoreCase("")) {

            Intent i = new Intent(getApplicationContext(), MainMenuActivity.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(getApplicationContext(), LaunchActivity.class);
            startActivity(i);
            finish();
        }
    }
}
