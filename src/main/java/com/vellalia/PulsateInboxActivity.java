/*
 * Hosts the inbox and card fragments under one screen, hides each one's own top bar and divider,
 * and gives them a shadowed background, then installs a custom action bar view whose hamburger
 * button opens a popup menu. Popup items go through onOptionsItemSelected, so the popup and the
 * options menu share one handler. The fragment styling is applied once in initUI and again after
 * every back stack change, because a fragment's view may not exist yet in onCreate or may be
 * replaced later. onCreate and onResume both call setCurrentAsNewsFeed, so the bottom bar marks
 * this screen each time it returns to the foreground.
 */
package com.vellalia;

import android.annotation.TargetApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.utils.Utils;

public class PulsateInboxActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsate_inbox);

        Utils.prepareActionBar(this, true);
        Log.d("News", "PulsateActivity");

        initUI();
        initBottombar();
        // initUI runs before the action bar is customised; it only touches the content views and
        // the fragments, not the bar.
        setCurrentAsNewsFeed();

        //adding hamburger menu to title bar
        ColorDrawable cd = new ColorDrawable(this.getResources().getColor(R.color.no_color));
        // The bar background is replaced with a ColorDrawable built from a color resource before
        // the custom view is installed, so the bar's default background does not show behind it.
        this.getSupportActionBar().setBackgroundDrawable(cd);
        // Inflated with a null root; the layout params it needs are supplied when it is handed to
        // setCustomView below.
        View view = getLayoutInflater().inflate(R.layout.ham_titlebar_menu,null);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Without setDisplayShowCustomEnabled(true) the view passed to setCustomView is not drawn;
        // the up arrow is turned off so the custom view's button replaces it.
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        android.support.v7.app.ActionBar.LayoutParams layout  = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT
        );
        this.getSupportActionBar().setCustomView(view,layout);
        // Once installed, the custom view's parent is the support Toolbar; zeroing its content
        // insets lets the MATCH_PARENT view use the bar's full width instead of starting after the
        // default left inset.
        Toolbar parent =(Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0,0);
        ImageButton imgbtn = (ImageButton) view.findViewById(R.id.ham_menu);
        imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PulsateInboxActivity.this, v);
                // The menu depends on Utils.isSkip(): skip_menu when it is true,
                // update_logout_menu otherwise.
                if (Utils.isSkip()) {
                    popup.getMenuInflater().inflate(R.menu.skip_menu, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.update_logout_menu, popup.getMenu());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onOptionsItemSelected(item);
                    }
                });
                popup.show();
            }
        });

    }

    /**
     * Required override with an empty body; a request to update the news feed has no effect on
     * this screen.
     */
    @Override
    public void updateNewsFeed() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not listed fall straight through to super, and super is also called after each
        // handled item, so its return value is what the caller gets.
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                break;

            case R.id.info:
                startActivity(new Intent(getApplicationContext(),SettingsActivity.class));
                break;

            case R.id.updateProfile:
                // The loader stays up while the profile request runs. This activity passes itself
                // as the callback but declares no onTaskCompleted of its own, so the inherited
                // handler receives the result.
                Utils.showPopupLoader(this, getString(R.string.loading_tipple));
                profileApiCall();
                Log.e("inside updateProfile", "inside updateProfile");
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    // update profile call
    private void profileApiCall() {
        // A new ProfileApi is created per tap; PROFILE_API_REQUESTID is what lets the callback
        // tell this response apart from others.
        ProfileApi profileApi = new ProfileApi();
        profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);
    }

    private void initUI() {
        //hiding action bar from content fragment
        RelativeLayout top_action_bar = (RelativeLayout) findViewById(R.id.top_action_bar);
        // The cast assumes the top bar sits directly inside a RelativeLayout; that parent receives
        // the side-shadow background.
        RelativeLayout parentLayout = (RelativeLayout) top_action_bar.getParent();
        //setting background shadow
        parentLayout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.main_bg_sideshadow));
        top_action_bar.setVisibility(View.GONE);
        View view_top_divider = findViewById(R.id.view2);
        view_top_divider.setVisibility(View.GONE);

        // In onCreate a fragment or its view may not exist yet, so each lookup is null-checked and
        // the same work is repeated by the back stack listener below.
        Fragment inboxFragment = getSupportFragmentManager().findFragmentById(R.id.inbox_fragment_container);
        if (inboxFragment != null && inboxFragment.getView() != null) {
            inboxFragment.getView().findViewById(R.id.top_action_bar).setVisibility(View.GONE);
            inboxFragment.getView().findViewById(R.id.view2).setVisibility(View.GONE);
            //removing background shadow from children
            inboxFragment.getView().setBackground(getApplicationContext().getResources().getDrawable(R.drawable.main_bg_noshadow));

        }

        Fragment cardFragment = getSupportFragmentManager().findFragmentById(R.id.card_fragment_container);
        if (cardFragment != null && cardFragment.getView() != null) {
            cardFragment.getView().findViewById(R.id.top_action_bar).setVisibility(View.GONE);
            cardFragment.getView().findViewById(R.id.view2).setVisibility(View.GONE);
            //setting background shadow to parent
            inboxFragment.getView().setBackground(getApplicationContext().getResources().getDrawable(R.drawable.main_bg_sideshadow));

        }
        // A back stack change can bring in fragment views that still show their own top bar and
        // divider, so the hiding and background are applied again on every change.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            // View.setBackground needs API 16, which this annotation declares for the listener
            // method.
            @TargetApi(16)
            public void onBackStackChanged() {
                //when the back stack changes the state of the fragments should be updated

                Fragment inboxFragment = getSupportFragmentManager().findFragmentById(R.id.inbox_fragment_container);
                if (inboxFragment != null && inboxFragment.getView()!= null) {
                    //hiding action bar from children
                    inboxFragment.getView().findViewById(R.id.top_action_bar).setVisibility(View.GONE);
                    inboxFragment.getView().findViewById(R.id.view2).setVisibility(View.GONE);
                    //setting background shadow to parent
                    inboxFragment.getView().setBackground(getApplicationContext().getResources().getDrawable(R.drawable.main_bg_sideshadow));
                }
                Fragment cardFragment = getSupportFragmentManager().findFragmentById(R.id.card_fragment_container);
                if (cardFragment != null && cardFragment.getView() != null) {
                    cardFragment.getView().findViewById(R.id.top_action_bar).setVisibility(View.GONE);
                    cardFragment.getView().findViewById(R.id.view2).setVisibility(View.GONE);
                    //setting background shadow to parent
                    inboxFragment.getView().setBackground(getApplicationContext().getResources().getDrawable(R.drawable.main_bg_sideshadow));
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        setCurrentAsNewsFeed();
    }

}
