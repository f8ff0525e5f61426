/*
 * Shows one of four bundled HTML pages (terms, privacy, about, help) in a WebView, chosen by the
 * integer extra "settings_detail", and closes at once for any other value. onCreate loads the
 * layout, records a Flurry page view, prepares the action bar and then hides it, and hides the
 * ham_menu view inside ham_title. The popup menu and the options menu share one handler. Home goes
 * back, and action_home returns to MainMenuActivity. Resume and pause are reported to
 * MyApplication. When the app goes to the background, the stored session times are sent and the
 * Flurry session ends.
 */
package com.vellalia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.flurry.android.FlurryAgent;

public class SettingsDetailsActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_details);
        FlurryAgent.onPageView();
        Utils.prepareActionBar(this,true);
        prepareLayout();
        getSupportActionBar().hide();
        findViewById(R.id.ham_title).findViewById(R.id.ham_menu).setVisibility(View.INVISIBLE);
    }

    private void prepareLayout() {
        // getInt returns 0 when the key is absent, and 0 matches no case in either branch, so the
        // activity finishes without loading anything.
        int selectedSetting = getIntent().getExtras().getInt("settings_detail");
        WebView contentView = ((WebView) findViewById(R.id.contentView));
        // Each case appends an asset file name to this prefix, and that full path is what gets
        // loaded.
        String detail = "file:///android_asset/";
        // The settings list has different positions when the user skipped login or came from "PressHere"
        if(!Utils.isSkip() && !Utils.fromActivity.equalsIgnoreCase("PressHere")){
            switch (selectedSetting) {
                case 5:
                    detail+= "terms_and_conditions.htm";
                    break;
                case 6:
                    detail+= "privacy_policy.htm";
                    break;
                case 8:
                    detail+= "about.htm";
                    break;
                case 9:
                    detail+= "help_function.htm";
                    break;
                default:
                    finish();
                    return;
            }
        }else{
            // Every position here is one higher than in the branch above. For example, position 6
            // opens privacy_policy.htm above but terms_and_conditions.htm here.
            switch (selectedSetting) {
                case 6:
                    detail+= "terms_and_conditions.htm";
                    break;
                case 7:
                    detail+= "privacy_policy.htm";
                    break;
                case 9:
                    detail+= "about.htm";
                    break;
                case 10:
                    detail+= "help_function.htm";
                    break;
                default:
                    // Returning after finish() keeps loadUrl from running for positions with no
                    // page, such as 8 in this branch.
                    finish();
                    return;
            }
        }
        contentView.loadUrl(detail);
    }

    @SuppressLint("NewApi")
    public void setTransparentBackground(WebView detailsView) {
        // Makes the WebView zoomed-out and transparent, and draws it in software. setLayerType is
        // only called from API 11 on, which is what the NewApi suppression covers. Both settings
        // are applied again each time a page finishes loading.
        detailsView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        detailsView.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 11)
            detailsView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        detailsView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                detailsView.setBackgroundColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= 11)
                    detailsView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
        });
    }

    // popUp Menu
    public void popUpMenu(View v) {
        // Inflates the same settings_details menu as the action bar and routes clicks to
        // onOptionsItemSelected, so both menus behave the same.
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.settings_details, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.action_home:
                Intent menuIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainMenuActivity instead of
                // stacking a new copy over them.
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
                break;

        }
        // Both handled items still fall through to the superclass result rather than returning
        // true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only when isApplicationSentToBackground says the whole app has left the foreground does
        // this send the start and end session times, with a callback that ignores the reply. It
        // then marks the activity stopped and ends the Flurry session.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }

}
