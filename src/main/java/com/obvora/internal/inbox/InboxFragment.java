/*
 * Runs the inbox list screen. When it starts, it fetches page 1 of the inbox over HTTP and fills a
 * RecyclerView adapter, and if that request fails it shows cards and talks cached in Realm
 * instead. Reaching the last row requests the next page. Pull-to-refresh, picking a category and
 * activity results refetch the selected category and replace the adapter data. A scroll listener
 * slides the top bar, its divider, the category list, the new-cards message and the no-internet
 * bar with the content, and fades the new-thread button. The shared fields isLoading,
 * responseFailed and pages tie these loaders together, and onDestroy writes the recorded card
 * impressions to Realm before finishing the host activity.
 */
package com.obvora.internal.inbox;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvora.R;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCardEntity;
import com.obvora.internal.entities.PulCardImpressionEntity;
import com.obvora.internal.entities.PulTalkEntity;
import com.obvora.internal.inbox.card.CardFrontFragment;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.inbox.thread.CardThreadFragment;
import com.obvora.internal.inbox.thread.ThreadFragment;
import com.obvora.internal.realmdatabase.PulRealmActionEntities;
import com.obvora.internal.realmdatabase.PulRealmCardEntities;
import com.obvora.internal.realmdatabase.PulRealmCardFavoriteEntities;
import com.obvora.internal.realmdatabase.PulRealmTalkEntities;
import com.obvora.internal.request.GetInboxMoreRequest;
import com.obvora.internal.request.GetInboxRequest;
import com.obvora.internal.request.GetInboxWithCategoryRequest;
import com.obvora.internal.request.listener.GetInboxRequestListener;
import com.obvora.internal.util.PulsateFloatingActionButton;
import com.obvora.internal.util.PulsateSwipeRefreshLayout;
import com.obvora.internal.util.SwipeableRecyclerViewTouchListener;
import com.obvora.internal.util.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the swipe layout's refresh listener in setupViews, so pull-to-refresh lands
 * in onRefresh.
 */
public class InboxFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes matched in onActivityResult, which only acts on RESULT_OK. Code 120 refetches
     * page 1, 100 refetches every loaded page and/or updates one card, and 130 reruns onCreate.
     */
    private static final int REQUEST_REFRESH_INBOX = 120;
    private static final int REQUEST_REFRESH_ITEM = 100;
    private static final int REQUEST_START_NEW_INBOX = 130;

    /**
     * Category name sent with every category, refresh and load-more request. It is replaced by the
     * header text when a dropdown entry is tapped.
     */
    private String selectedCategory = "Feed";
    /**
     * Dropdown entries. setupCategorySpinner only builds the menu while this is empty, and it
     * keeps the caller's list object, so inserting the Favourites entry also changes the list the
     * caller passed in.
     */
    private List<String> categoryList = new ArrayList<>();
    /**
     * True while the no-internet bar is meant to be on screen. The scroll listener and the toolbar
     * animations only move the bar while it is set.
     */
    private boolean noInternetBarVisible = false;
    /**
     * Set when the user taps the bar away. The connectivity timer skips its check while this is
     * set, and onRefresh and loadMoreData clear it so the bar can come back.
     */
    private boolean userDissmisedNoInternetBar = false;
    /**
     * True while the new-cards message is shown, so the scroll listener and toolbar animations
     * move it along with the top bar.
     */
    private boolean newsCardVisible = false;
    private boolean animationInProgress = false;
    private boolean loadNewActivity = true;
    /**
     * Keeps page loads from overlapping: onRefresh and loadMoreData do nothing while it is set.
     * Every listener that starts a load must clear it, including on failure.
     */
    private boolean isLoading = false;
    /**
     * Set when a refresh or load-more fails. While it is set, reaching the last row no longer asks
     * for more pages. onRefreshSuccess and refreshInbox clear it.
     */
    private boolean responseFailed;
    private int currentScrollState;
    /**
     * Number of pages currently loaded, starting at 1. loadMoreData increments it before its
     * request, onLoadMoreDataFail takes it back, and every full reload resets it to 1.
     */
    private int pages = 1;
    private String fragmentToLoad = "";
    private String itemguid = "";
    private String expiry = "";
    private PulsateSwipeRefreshLayout swipeLayoutAll;
    /**
     * Connectivity poller created in onStart and cancelled in onStop, so each visible period gets
     * its own timer.
     */
    private Timer checkInternetTimer;
    /**
     * Kept so setupLists can remove the previous listener before adding a new one. Without that,
     * each reload would stack another listener on the RecyclerView.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView mRecyclerView;
    private InboxRecyclerAdapter mAdapter;
    private RelativeLayout category_background;
    private TextView category_textview, emptyFeed1, emptyFeed2, emptyFeed3, emptyFeed4, emptyFeed5;
    private RelativeLayout top_action_bar, main_relative_layout, no_internet_bar;
    private View top_action_bar_divider;
    private CardView new_cards_card_view;
    private ImageView menu_back_arrow, menu_close, image_menu_dropdown, image_menu_dropup, menu_background, imgEmptyFeed;
    private LinearLayout linearlayout_main;
    private ScrollView dropdown_scroll;
    private ProgressBar progress;
    /**
     * Set while the category dropdown is open. The scroll listener ignores every event then, so
     * the bars stay put under the open menu.
     */
    private boolean blockScrolling = false;
    private LayoutInflater layoutInflater;
    private PulsateFloatingActionButton newThreadBtn;
    private SwipeableRecyclerViewTouchListener swipeTouchListener;
    private InboxManager inboxManager;


    /**
     * Startup request created by downloadDataOnCreate. loadFragment clears this reference when it
     * opens a detail screen. Other methods use local variables that share this name.
     */
    private GetInboxRequest getInboxRequest;



    // region -- Setup
    // ----------------------------------------------------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager comes from the injector and must be set before onStart and onResume, which
        // clear its impression list and register with it.
        inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();

    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.activity_inbox_fragment, container, false);
        // Views must be looked up first, because the listener, color and RecyclerView setup below
        // all read the fields that setupViews fills.
        setupViews(view);
        setupViewListeners();
        setColors();
        setupRecyclerView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this fragment with the manager every time it resumes; onDestroy unregisters
        // it.
        inboxManager.setInboxFragment(this);

        if (mAdapter != null) {
            // mAdapter is null until the first reply has gone through setupLists, so clicks are
            // only re-enabled once an adapter exists.
            mAdapter.enableClicking();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops both loading indicators so neither is left spinning when the screen returns.
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        if (swipeLayoutAll != null) {
            swipeLayoutAll.setRefreshing(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling stops further connectivity checks. Nulling the field lets onStart create a
        // new timer, because a cancelled Timer cannot schedule more tasks.
        if (checkInternetTimer != null) {
            checkInternetTimer.cancel();
            checkInternetTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each visible period starts with an empty impression list, and onDestroy persists
        // whatever has been recorded by then.
        inboxManager.clearCardImpressionList();

        // Cached here because setupCategorySpinner and refreshCategorySpinner inflate their
        // divider layouts with it.
        layoutInflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        startCheckInternetTimer();
        // The inbox is downloaded again on every start. Any detail screen named in the launch
        // intent is then opened on top of it.
        downloadDataOnCreate();
        loadFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAdapter != null) {
            // Empties the adapter before it is detached from the RecyclerView below.
            mAdapter.setData(new ArrayList<>(), 1, true);
            mAdapter.notifyDataSetChanged();
        }

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.addOnScrollListener(null);
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.removeAllViews();
        }

        swipeTouchListener = null;
        mAdapter = null;
        mRecyclerView = null;

        // Unregisters from the manager. The impression list the manager still holds is read
        // afterwards.
        inboxManager.removeInboxFragment(this);

        // Save the card impressions
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        // refresh brings this Realm instance up to date before the write transaction begins.
        realm.refresh();
        realm.beginTransaction();
        // Each impression becomes one action row with the same guid, timestamp and action.
        // occurred_at must be a decimal string, because Long.parseLong throws
        // NumberFormatException for anything else.
        for (PulCardImpressionEntity cardImpression : inboxManager.getCardImpressionList()){
            PulRealmActionEntities actionEntity = realm.createObject(PulRealmActionEntities.class);
            actionEntity.setGuid(cardImpression.guid);
            actionEntity.setOccurredAt(Long.parseLong(cardImpression.occurred_at));
            actionEntity.setAction(cardImpression.action);
            realm.copyToRealm(actionEntity);
        }
        // The list is cleared once every row has been created, so a later save does not write the
        // same impressions again.
        inboxManager.clearCardImpressionList();
        realm.commitTransaction();
        realm.close();

        // Destroying this fragment also finishes the activity that hosts it.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled child screen changes nothing here.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_START_NEW_INBOX) {
                // Reruns onCreate, which calls super and fetches the inbox manager from the
                // injector again.
                loadNewActivity = false;
                onCreate(null);
            }

            if (requestCode == REQUEST_REFRESH_INBOX){
                // Back to a single page: the reply replaces the adapter contents with page 1 of
                // the selected category.
                pages = 1;
                downloadDataWithCategory(new GetInboxRequestListener() {
                    @Override
                    public void onRequestFinished(final List<Object> inboxObjects, List<String> categoryObjects) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        // The empty-feed hints are hidden only when items came
                                        // back; an empty reply leaves them as they were.
                                        if (!inboxObjects.isEmpty()) {
                                            emptyFeed1.setVisibility(View.INVISIBLE);
                                            emptyFeed2.setVisibility(View.INVISIBLE);
                                            emptyFeed3.setVisibility(View.INVISIBLE);
                                            emptyFeed4.setVisibility(View.INVISIBLE);
                                            emptyFeed5.setVisibility(View.INVISIBLE);
                                            imgEmptyFeed.setVisibility(View.INVISIBLE);
                                        }

                                        progress.setVisibility(View.INVISIBLE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        mAdapter.setData(inboxObjects, pages, true);
                                        mAdapter.notifyDataSetChanged();
                                        isLoading = false;

                                        // Brings the top bar back into view once the list has been
                                        // replaced.
                                        toolbarAnimateShow();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestFailed() {
                        // On failure only the loading flag is reset, and the current list stays on
                        // screen.
                        isLoading = false;
                    }
                });
            }

            if (requestCode == REQUEST_REFRESH_ITEM) {
                // Reads extras from the result intent, so this branch needs data to be non-null.
                boolean needsRefresh = data.getBooleanExtra("REFRESH", false);
                boolean messageSent = data.getBooleanExtra("messageSent", false);

                if (needsRefresh == true) {
                    // Refetches every page loaded so far, one request per page. Page 1 replaces
                    // the list and each later page is added to it; the requests run one after
                    // another, so the pages arrive in order.
                    for (int i = 1; i <= pages; i++){
                        // Copied into a final local so that each listener knows which page it
                        // fetched. The request is a local variable, separate from the field with
                        // the same name.
                        final int page = i;

                        GetInboxWithCategoryRequest getInboxRequest = new GetInboxWithCategoryRequest(selectedCategory, i, new GetInboxRequestListener() {
                            @Override
                            public void onRequestFinished(final List<Object> inboxObjects, List<String> categoryObjects) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                if (!inboxObjects.isEmpty()) {
                                                    emptyFeed1.setVisibility(View.INVISIBLE);
                                                    emptyFeed2.setVisibility(View.INVISIBLE);
                                                    emptyFeed3.setVisibility(View.INVISIBLE);
                                                    emptyFeed4.setVisibility(View.INVISIBLE);
                                                    emptyFeed5.setVisibility(View.INVISIBLE);
                                                    imgEmptyFeed.setVisibility(View.INVISIBLE);
                                                }

                                                progress.setVisibility(View.INVISIBLE);
                                                mRecyclerView.setVisibility(View.VISIBLE);
                                                // Page 1 replaces the list through setData, which
                                                // receives the current page total; later pages are
                                                // appended. For example, with pages = 3 the loop
                                                // sends three requests, for pages 1, 2 and 3.
                                                if (page == 1) {
                                                    mAdapter.setData(inboxObjects, pages, true);
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mAdapter.addNewData(inboxObjects);
                                                }
                                                isLoading = false;

                                                toolbarAnimateShow();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onRequestFailed() {
                                // A failing page marks the response as failed and stops the
                                // refresh indicators.
                                onRefreshFailed();
                            }
                        });
                        getInboxRequest.startHttpRequest();
                    }
                }

                // Apart from any refresh, a sent message updates the one card at the returned
                // position. A position of -1 means no position was passed.
                if (messageSent == true) {
                    int adapterPosition = data.getIntExtra("adapterPosition", -1);
                    if (adapterPosition != -1) {
                        mAdapter.updateCardItem(mRecyclerView.findViewHolderForAdapterPosition(adapterPosition),adapterPosition);
                    }
                }
            }
        }
    }

    /**
     * Looks up every view the fragment uses and puts the screen in its loading state: progress bar
     * visible, empty-feed hints and dropdown arrows hidden.
     */
    private void setupViews(View view){

        // Setup RecyclerView
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_all);

        // Setup SwipeRefreshLayout
        swipeLayoutAll = (PulsateSwipeRefreshLayout) view.findViewById(R.id.listView_all_swipe);
        // The fragment itself handles pull-to-refresh in onRefresh.
        swipeLayoutAll.setOnRefreshListener(this);
        swipeLayoutAll.setColorSchemeResources(android.R.color.black, android.R.color.darker_gray, android.R.color.white, android.R.color.black);

        emptyFeed1 = (TextView) view.findViewById(R.id.text_empty_feed_1);
        emptyFeed2 = (TextView) view.findViewById(R.id.text_empty_feed_2);
        emptyFeed3 = (TextView) view.findViewById(R.id.text_empty_feed_3);
        emptyFeed4 = (TextView) view.findViewById(R.id.text_empty_feed_4);
        emptyFeed5 = (TextView) view.findViewById(R.id.text_empty_feed_5);
        imgEmptyFeed = (ImageView) view.findViewById(R.id.image_empty_feed);
        dropdown_scroll = (ScrollView) view.findViewById(R.id.dropdown_scroll);
        newThreadBtn = (PulsateFloatingActionButton) view.findViewById(R.id.fab);
        category_textview = (TextView) view.findViewById(R.id.category_textview);
        image_menu_dropdown = (ImageView) view.findViewById(R.id.image_menu_dropdown);
        image_menu_dropup = (ImageView) view.findViewById(R.id.image_menu_dropup);
        menu_close = (ImageView) view.findViewById(R.id.menu_close);
        new_cards_card_view = (CardView) view.findViewById(R.id.new_cards_card_view);
        top_action_bar = (RelativeLayout) view.findViewById(R.id.top_action_bar);
        top_action_bar_divider = view.findViewById(R.id.view2);
        main_relative_layout = (RelativeLayout) view.findViewById(R.id.main_relative_layout);
        category_background = (RelativeLayout) view.findViewById(R.id.category_background);
        menu_back_arrow = (ImageView) view.findViewById(R.id.menu_back_arrow);
        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        linearlayout_main = (LinearLayout) view.findViewById(R.id.linearlayout_main);
        menu_background = (ImageView) view.findViewById(R.id.menu_background);
        no_internet_bar = (RelativeLayout) view.findViewById(R.id.no_internet_bar);

        // The button's enabled state comes from the manager's newThreadButtonEnabled flag and is
        // read once, when the view is created.
        newThreadBtn.setButtonEnabled(inboxManager.newThreadButtonEnabled);

        // Without the new thread button, clear the empty feed hints that refer to it
        if (!inboxManager.newThreadButtonEnabled) {
            // Only the first hint line keeps its text. The image loses its background, its
            // resource and its drawable.
            emptyFeed2.setText("");
            emptyFeed3.setText("");
            emptyFeed4.setText("");
            emptyFeed5.setText("");
            imgEmptyFeed.setBackgroundResource(0);
            imgEmptyFeed.setImageResource(0);
            imgEmptyFeed.setImageDrawable(null);
        }

        // This loading state lasts until downloadDataOnCreateSuccess or downloadDataOnCreateFailed
        // reveals the list, one second after the first reply.
        progress.setVisibility(View.VISIBLE);
        emptyFeed1.setVisibility(View.INVISIBLE);
        emptyFeed2.setVisibility(View.INVISIBLE);
        emptyFeed3.setVisibility(View.INVISIBLE);
        emptyFeed4.setVisibility(View.INVISIBLE);
        emptyFeed5.setVisibility(View.INVISIBLE);
        imgEmptyFeed.setVisibility(View.INVISIBLE);
        image_menu_dropdown.setVisibility(View.GONE);
        image_menu_dropup.setVisibility(View.GONE);
    }

    /**
     * Wires the header, menu, new-thread button and the bars that start off screen. Several values
     * depend on measured heights, so they are applied in post() runnables that run after layout.
     */
    private void setupViewListeners(){

        newThreadBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                if (!animationInProgress) {
                    animationInProgress = true;

                    // Opens a thread screen above the inbox in the card container, passing "-1" as
                    // the guid, fixed integer values and -1 as the last argument. The back stack
                    // entry lets Back close it and return here.
                    final FragmentManager manager = getActivity().getSupportFragmentManager();
                    final ThreadFragment fragment = new ThreadFragment();

                    // Set the data
                    fragment.setData("-1", 0, 0, 16777215, 16777215, -1);

                    // Add the fragment
                    manager.beginTransaction().add(R.id.card_fragment_container, fragment).addToBackStack("ThreadFragment").commit();

                    animationInProgress = false;
                }
            }
        });

        menu_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Below API 21 the pressed look is applied by hand before going back.
                if(Build.VERSION.SDK_INT < 21){
                    v.setBackgroundResource(R.drawable.nav_bar_arrow_click);
                }

                // The activity's back handling pops a detail fragment if one is on the back stack,
                // and otherwise leaves the activity.
                getActivity().onBackPressed();
            }
        });

        // Category selector listeners
        category_textview.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Passing false means that toggling from the header never shows the progress bar
                // or refetches; only picking a category does.
                clickCategoryList(false);
            }
        });

        // Shown behind the open dropdown. Setting a click listener makes the view clickable, so
        // taps on it are handled here and go no further.
        category_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Move the SwipeRefreshLayout spinner below the action bar
        top_action_bar.post(new Runnable() {
            @Override
            public void run() {

                // This runs after layout, because getHeight() is 0 before the bar has been
                // measured. The spinner starts halfway down the bar and rests just below it. For
                // example, a 100 px bar gives 65 and 115 on API 21 and above, and 50 and 100 below
                // that.
                if(Build.VERSION.SDK_INT>=21){
                    swipeLayoutAll.setProgressViewOffset(false, top_action_bar.getHeight() / 2 + 15, top_action_bar.getHeight() + 15);
                } else {
                    swipeLayoutAll.setProgressViewOffset(false, top_action_bar.getHeight() / 2, top_action_bar.getHeight());
                }

            }
        });

        main_relative_layout.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        // Setup no internet bar
        no_internet_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss the no internet bar
                userDissmisedNoInternetBar = true;
                // Slides the bar up past the top bar. The dismissed flag set above keeps the
                // connectivity timer from bringing it back until a refresh or page load clears the
                // flag.
                noInternetBarVisible = false;
                no_internet_bar.animate().translationY(-no_internet_bar.getTop() - top_action_bar.getHeight()).setDuration(350);
            }
        });

        no_internet_bar.post(new Runnable() {
            @Override
            public void run() {
                // After layout the bar is hidden and moved up by its own top plus the top bar
                // height. For example, a top of 120 and a 100 px top bar give a translation of
                // -220, which puts the bar at y -100.
                no_internet_bar.setVisibility(View.INVISIBLE);
                no_internet_bar.setTranslationY(-no_internet_bar.getTop() - top_action_bar.getHeight());
            }
        });

        new_cards_card_view.post(new Runnable() {
            @Override
            public void run() {

                // The new-cards message gets the same off-screen starting position, and
                // showNewCardsMessage slides it down later.
                new_cards_card_view.setVisibility(View.INVISIBLE);
                new_cards_card_view.setTranslationY(-new_cards_card_view.getTop() - top_action_bar.getHeight());
            }
        });

        newThreadBtn.post(new Runnable() {
            @Override
            public void run() {
                // Pushed down by the full height of the main layout so it starts below the screen.
                // The startup reveal timers slide it back to 0.
                newThreadBtn.setVisibility(View.INVISIBLE);
                newThreadBtn.setTranslationY(main_relative_layout.getHeight());
            }
        });

        // The close icon stays transparent and gone until the dropdown opens.
        menu_close.setAlpha(0);
        menu_close.setVisibility(View.GONE);
        menu_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sets a vertical linear layout and keeps the list hidden until data arrives. It also creates
     * the swipe touch listener that setupLists hands to each new adapter.
     */
    private void setupRecyclerView() {

        // Setup RecyclerView

        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setVisibility(View.INVISIBLE);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Every row may be swiped, and dismissals in either direction do nothing here.
        swipeTouchListener = new SwipeableRecyclerViewTouchListener(getActivity(), mRecyclerView,
                new SwipeableRecyclerViewTouchListener.SwipeListener() {
                    @Override
                    public boolean canSwipe(int position) {
                        return true;
                    }

                    @Override
                    public void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions) {

                    }

                    @Override
                    public void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions) {

                    }

                    @Override
                    public void onSwipeStart() {
                        // Pull-to-refresh is turned off while a row is being swiped and back on
                        // when the swipe ends, so a sideways swipe does not also start a refresh.
                        swipeLayoutAll.setEnabled(false);
                    }

                    @Override
                    public void onSwipeEnd() {
                        swipeLayoutAll.setEnabled(true);
                    }
                });
        mRecyclerView.addOnItemTouchListener(swipeTouchListener);
    }

    /**
     * Tints three icons with colours from resources using SRC_ATOP, which keeps each icon's shape
     * and replaces its colour. Each view must already hold a drawable from the layout, because
     * getDrawable() is used without a null check.
     */
    public void setColors() {

        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;

        // Set the close button color
        int color = ContextCompat.getColor(getActivity(), R.color.pulsate_close_button_color);
        Drawable drawable = menu_close.getDrawable();
        drawable.setColorFilter(color, mMode);
        menu_close.setImageDrawable(drawable);

        // Set the back arrow color
        color = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
        drawable = menu_back_arrow.getDrawable();
        drawable.setColorFilter(color, mMode);
        menu_back_arrow.setImageDrawable(drawable);

        // Set the new thread button color
        color = ContextCompat.getColor(getActivity(), R.color.pulsate_feed_pencil_color);
        drawable = newThreadBtn.getDrawable();
        drawable.setColorFilter(color, mMode);
        newThreadBtn.setImageDrawable(drawable);

    }

    /**
     * Builds the dropdown once. It only runs while categoryList is empty, so the calls with an
     * empty list made after the first reply do nothing once categories are known. A Favourites
     * entry is inserted at index 2 when Realm holds at least one favourite and there are at least
     * two categories.
     */
    private void setupCategorySpinner(List<String> categoryObjects) {


        if(categoryList.isEmpty()) {

            categoryList = categoryObjects;

                Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
                // refresh makes the favourites query see the latest committed data.
                realm.refresh();


                RealmResults<PulRealmCardFavoriteEntities> favoriteEntities = realm.where(PulRealmCardFavoriteEntities.class).findAll();

                // For example, the categories [A, B, C] with one stored favourite become [A, B,
                // Favourites, C].
                if (!favoriteEntities.isEmpty() && categoryList.size() >= 2) {
                    categoryList.add(2, "Favourites");
                }

            // Clears entries from any earlier build before new ones are added.
            linearlayout_main.removeAllViews();

            for (int i = 0; i < categoryList.size(); i++) {

                TextView text = new TextView(getActivity());

                // Entry 0 starts hidden. After a pick, the picked entry is hidden instead and all
                // the others, entry 0 included, are shown.
                if (i == 0) {
                    text.setVisibility(View.GONE);
                }

                // A divider is inflated into the list just before entry 2, separating the first
                // two entries from the rest.
                if (i == 2) {
                    layoutInflater.inflate(R.layout.category_item_divider, linearlayout_main);
                }

                text.setBackgroundResource(R.drawable.category_square);
                text.setText(categoryList.get(i));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                text.setPadding(0, 25, 0, 25);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.parseColor("#606060"));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // A tap counts only when the list is fully open, meaning its translation
                        // is 0, and not while it is animating.
                        if (linearlayout_main.getTranslationY() == 0) {

                            final TextView textView = (TextView) v;

                            category_textview.setText(textView.getText().toString());
                            // The selected category is taken from the header text.
                            // clickCategoryList(true) then closes the list and refetches page 1
                            // for that category.
                            selectedCategory = category_textview.getText().toString();
                            clickCategoryList(true);

                            // After 400 ms, the length of the close animation, a timer thread
                            // walks the list's children. For each TextView child it posts a
                            // runnable that shows that child and hides the tapped one. For
                            // example, tapping B while A is hidden leaves A and C visible and B
                            // gone, because every runnable hides the tapped view again.
                            Timer timer = new Timer("setupCategorySpinner", false);

                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    int count = linearlayout_main.getChildCount();
                                    for (int i = 0; i < count; i++) {
                                        final View view = linearlayout_main.getChildAt(i);
                                        if (view instanceof TextView) {
                                            if(getActivity()==null) return;

                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(getActivity()!=null) {
                                                        view.setVisibility(View.VISIBLE); // Set the previous selected item back to visible
                                                        textView.setVisibility(View.GONE); // Hide the current selected one
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            };
                            timer.schedule(task, 400);
                        }
                    }
                });

                linearlayout_main.addView(text);
            }

            // The filled list is hidden. After layout, the list and its scroll view are moved up
            // by their own heights and set gone, which is the closed position that
            // openCategoryList animates from.
            linearlayout_main.setVisibility(View.INVISIBLE);
            linearlayout_main.setBackgroundColor(Color.argb(255, 255, 255, 255));

            linearlayout_main.post(new Runnable() {
                @Override
                public void run() {
                    dropdown_scroll.setTranslationY(-dropdown_scroll.getHeight());
                    linearlayout_main.setTranslationY(-linearlayout_main.getHeight());
                    linearlayout_main.setVisibility(View.GONE);
                    dropdown_scroll.setVisibility(View.GONE);
                }
            });
            // Closed only in this branch, where the instance was opened.
            realm.close();
        }
    }

    /**
     * Rebuilds the dropdown from a new category list. It inserts Favourites at index 2 and
     * rebuilds only when at most one favourite is stored; with two or more, it just replaces
     * categoryList and keeps the old views. add(2, ...) needs at least two entries, or it throws
     * IndexOutOfBoundsException.
     */
    public void refreshCategorySpinner(List<String> categoryObjects){
        categoryList = categoryObjects;

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        RealmResults<PulRealmCardFavoriteEntities> favoriteEntities = realm.where(PulRealmCardFavoriteEntities.class).findAll();


        if(favoriteEntities.size()<=1){
            categoryList.add(2,"Favourites");

            linearlayout_main.removeAllViews();

            for (int i = 0; i < categoryList.size(); i++) {

                if (i == 2) {
                    // Uses the card divider layout, where setupCategorySpinner uses the category
                    // divider.
                    layoutInflater.inflate(R.layout.card_item_divider, linearlayout_main);
                }

                TextView text = new TextView(getActivity());
                text.setBackgroundResource(R.drawable.category_square);
                text.setText(categoryList.get(i));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                // The extra top padding of 40 goes on entry 1 when Feed is selected and on entry 0
                // otherwise. Every other entry gets 20 above and below. No entry is hidden in this
                // build.
                if(selectedCategory.equals("Feed")){

                    if(i==1){

                        text.setPadding(0, 40, 0, 20);

                    } else {

                        text.setPadding(0, 20, 0, 20);
                    }

                } else {

                    if (i == 0) {

                        text.setPadding(0, 40, 0, 20);

                    } else {

                        text.setPadding(0, 20, 0, 20);
                    }
                }

                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.parseColor("#606060"));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // Same pick handling as in setupCategorySpinner: close, refetch, then
                        // after 400 ms show every entry except the tapped one.
                        if(linearlayout_main.getTranslationY()==0) {

                            final TextView textView = (TextView) v;

                            category_textview.setText(textView.getText().toString());
                            selectedCategory = category_textview.getText().toString();
                            clickCategoryList(true);

                            Timer timer = new Timer("refreshCategorySpinner", false);

                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    int count = linearlayout_main.getChildCount();
                                    for (int i = 0; i < count; i++) {
                                        final View view = linearlayout_main.getChildAt(i);
                                        if (view instanceof TextView) {
                                            if(getActivity()==null) return;

                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(getActivity()!=null) {
                                                        view.setVisibility(View.VISIBLE); // Set the previous selected item back to visible
                                                        textView.setVisibility(View.GONE); // Hide the current selected one
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            };
                            timer.schedule(task, 400);
                        }
                    }
                });

                linearlayout_main.addView(text);
            }

            // Puts the rebuilt list back in its closed, off-screen state once it has been
            // measured.
            linearlayout_main.setVisibility(View.INVISIBLE);
            linearlayout_main.setBackgroundColor(Color.argb(255, 255, 255, 255));

            linearlayout_main.post(new Runnable() {
                @Override
                public void run() {
                    dropdown_scroll.setTranslationY(-dropdown_scroll.getHeight());
                    linearlayout_main.setTranslationY(-linearlayout_main.getHeight());
                    linearlayout_main.setVisibility(View.GONE);
                    dropdown_scroll.setVisibility(View.GONE);
                }
            });
        }
        // Closed on every path, whether or not the list was rebuilt.
        realm.close();
    }

    /**
     * Polls connectivity on a non-daemon Timer: the first check runs after 3 seconds, then one
     * every 5 seconds until onStop cancels it. Each tick moves to the UI thread and does nothing
     * once the fragment is detached or while the user has dismissed the bar.
     */
    private void startCheckInternetTimer(){
        Timer timer = new Timer("mytimer", false);
        checkInternetTimer = timer;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if(getActivity()!=null && !userDissmisedNoInternetBar){

                                // Offline: the bar is marked visible and slid to the top bar's
                                // current translation, so it lines up with a partly hidden top
                                // bar. The animation is skipped when the bar is already there.
                                if(Utils.hasInternetConnection(getActivity()) == false) {

                                    noInternetBarVisible = true;
                                    no_internet_bar.setVisibility(View.VISIBLE);

                                    // Show the no internet bar
                                    if(no_internet_bar.getTranslationY() != 0+top_action_bar.getTranslationY()) {
                                        no_internet_bar.animate().translationY(0+top_action_bar.getTranslationY()).setDuration(350);
                                    }

                                } else {

                                    // Online: both flags are cleared and the bar slides back up
                                    // off screen, using the same offset as its initial placement.
                                    userDissmisedNoInternetBar = false;
                                    noInternetBarVisible = false;

                                    // Hide the no internet bar
                                    no_internet_bar.animate().translationY(-no_internet_bar.getTop() - top_action_bar.getHeight()).setDuration(350);
                                }
                            }

                        }
                    });
                }
            }
        };
        timer.schedule(task, 3000, 5000);
    }

    // endregion

    // region -- Data
    // ----------------------------------------------------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------------------------------------------------

    private void setupLists(final List<Object> inboxObjects) {

        // Show the empty feed hints after a delay when there is nothing to show
        if(inboxObjects==null || inboxObjects.isEmpty()) {

            // For a null or empty list the hints appear 1.5 seconds later, after the one-second
            // reveal timer has shown the list area. Nothing in this method hides them again; the
            // refresh and add paths do that when items arrive.
            Timer timer = new Timer("showEmptyFeed", false);

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if(getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity() != null) {
                                    emptyFeed1.setVisibility(View.VISIBLE);
                                    emptyFeed2.setVisibility(View.VISIBLE);
                                    emptyFeed3.setVisibility(View.VISIBLE);
                                    emptyFeed4.setVisibility(View.VISIBLE);
                                    emptyFeed5.setVisibility(View.VISIBLE);
                                    imgEmptyFeed.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            };
            timer.schedule(task, 1500);
        }

        // Setup adapter
        mAdapter = new InboxRecyclerAdapter((AppCompatActivity)getActivity(), inboxObjects, false, swipeTouchListener);
        mRecyclerView.setAdapter(mAdapter);

        // Setup scrolling listener, replacing the one added by an earlier call
        if (scrollListener != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {

            // Sum of the dy values received while scrolling is not blocked.
            int verticalOffset;
            // True when the last onScrolled had dy > 0, meaning the content moved toward later
            // rows.
            boolean scrollingUp;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Does nothing at all while the dropdown is open.
                if (!blockScrolling) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Don't move the top bar when there are no items
                    if (mAdapter.getItemCount() == 0) {
                        return;
                    }

                    // Implement load more listener
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // Reaching the last row asks for the next page, but only when no response has
                    // failed since the last successful reload and the list first given to
                    // setupLists had more than 5 items. For example, a first page of 4 items never
                    // loads more. The early return also skips the idle handling below.
                    if (manager.findLastVisibleItemPosition() == (mAdapter.getItemCount() - 1)) {
                        if (inboxObjects == null || responseFailed == true) {
                            return;
                        } else if (inboxObjects.size() > 5) {
                            loadMoreData();
                        }
                    }

                    // Reset top appBar when touching stops
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        swipeLayoutAll.setBlockSwiping(false);

                        // After a move toward later rows, the bar hides once the content has
                        // scrolled more than one bar height. For example, with a 100 px bar an
                        // offset of 150 hides it and an offset of 80 shows it.
                        if (scrollingUp) {
                            if (verticalOffset > top_action_bar.getHeight()) {
                                toolbarAnimateHide(); // Hide top_action_bar
                            }
                            else {
                                toolbarAnimateShow(); // Show top_action_bar
                            }
                        } else {
                            // After a move back, the bar hides only if it is already more than 60%
                            // hidden and the offset is more than one bar height. For example, a
                            // 100 px bar at -70 with an offset of 300 hides; at -50 it is shown.
                            if (top_action_bar.getTranslationY() < (-top_action_bar.getHeight() * 0.6) && verticalOffset > top_action_bar.getHeight()) {
                                toolbarAnimateHide(); // Hide top_action_bar
                            } else {
                                toolbarAnimateShow(); // Show top_action_bar
                            }
                        }
                    }
                    currentScrollState = newState;
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (!blockScrolling) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Pull-to-refresh is blocked while the content moves, and the idle state above
                    // unblocks it.
                    swipeLayoutAll.setBlockSwiping(true);

                    verticalOffset += dy;

                    scrollingUp = dy > 0;

                    // The bar's next position is its current translation minus dy, expressed as a
                    // positive amount. For example, a bar at -30 with dy 20 gives 50, so the bar
                    // moves to -50.
                    int toolbarYOffset = (int) (dy - top_action_bar.getTranslationY());

                    // Cancels all on going animations
                    top_action_bar.animate().cancel();
                    top_action_bar_divider.animate().cancel();
                    linearlayout_main.animate().cancel();
                    newThreadBtn.animate().cancel();

                    // On every scroll event the button is made visible and returned to its start
                    // position before its alpha is adjusted.
                    newThreadBtn.setVisibility(View.VISIBLE);
                    newThreadBtn.setTranslationY(0);

                    // Don't move the top bar when only a single cell is shown
                    if (mAdapter.getItemCount() == 1) {
                        return;
                    }

                    //region -- Scrolling up
                    if (scrollingUp) {

                        // While the result is less than the bar height, the bar follows the
                        // content. Beyond that, the else branch pins it fully hidden at minus its
                        // height.
                        if (toolbarYOffset < top_action_bar.getHeight()) {

                            // Fades the button by 0.1 per scroll event, stopping at 0, then
                            // animates the rest of the way to 0 over 500 ms. It is set gone only
                            // if the animation ends with alpha exactly 0, and the listener then
                            // removes itself.
                            if ((newThreadBtn.getAlpha() - 0.1f) <= 0) {
                                newThreadBtn.setAlpha(0f);
                            } else {
                                newThreadBtn.setAlpha(newThreadBtn.getAlpha() - 0.1f);
                            }

                            newThreadBtn.animate().setDuration(500).alpha(0f).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {


                                    if (newThreadBtn.getAlpha() == 0f) {
                                        newThreadBtn.setVisibility(View.GONE);
                                    }
                                    newThreadBtn.animate().setListener(null);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            });

                            top_action_bar.setTranslationY(-toolbarYOffset);
                            top_action_bar_divider.setTranslationY(-toolbarYOffset);

                            if (newsCardVisible) {
                                new_cards_card_view.setTranslationY(-toolbarYOffset);
                            }

                            // Move the no internet bar only if it's visible on screen
                            if(noInternetBarVisible) {
                                // If the bar's bottom would move above the parent's top, its
                                // translation is set to minus its top, which places it at y 0.
                                // Otherwise it follows the top bar.
                                if (no_internet_bar.getY() + no_internet_bar.getHeight() - toolbarYOffset < 0) {
                                    no_internet_bar.setTranslationY(no_internet_bar.getTranslationY() - no_internet_bar.getY());
                                } else {
                                    no_internet_bar.setTranslationY(-toolbarYOffset);
                                }
                            }

                            // The category list moves by the same amount on top of its own
                            // translation, so it stays attached under the top bar.
                            linearlayout_main.setTranslationY(linearlayout_main.getTranslationY() - toolbarYOffset);


                        }

                        // Action_bar is completely hidden
                        else {

                            if ((newThreadBtn.getAlpha() - 0.1f) <= 0) {
                                newThreadBtn.setAlpha(0f);
                            } else {
                                newThreadBtn.setAlpha(newThreadBtn.getAlpha() - 0.1f);
                            }

                            newThreadBtn.animate().setDuration(500).alpha(0f).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (newThreadBtn.getAlpha() == 0f) {
                                        newThreadBtn.setVisibility(View.GONE);
                                    }
                                    newThreadBtn.animate().setListener(null);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            });

                            // Pinned fully hidden: with a 100 px bar, everything tied to it sits
                            // at -100.
                            top_action_bar.setTranslationY(-top_action_bar.getHeight());
                            top_action_bar_divider.setTranslationY(-top_action_bar.getHeight());

                            if (newsCardVisible) {
                                new_cards_card_view.setTranslationY(-top_action_bar.getHeight());
                            }

                            // Move the no internet bar only if it's visible on screen
                            if(noInternetBarVisible) {
                                no_internet_bar.setTranslationY(no_internet_bar.getTranslationY() - no_internet_bar.getY());
                            }

                            linearlayout_main.setTranslationY(linearlayout_main.getTranslationY() - top_action_bar.getHeight());
                        }
                    }

                    //endregion -- Scrolling up

                    //region -- Scrolling down
                    else {

                        // A negative result means this move would push the bar below its resting
                        // place. For example, a bar at -30 with dy -50 gives -20, so the bar and
                        // everything tied to it snap to 0 instead.
                        if (toolbarYOffset < 0) {

                            // Fades the button back in by 0.1 per event, stopping at 1, and
                            // animates it to full opacity.
                            if ((newThreadBtn.getAlpha() + 0.1f) >= 1) {
                                newThreadBtn.setAlpha(1f);
                            } else {
                                newThreadBtn.setAlpha(newThreadBtn.getAlpha() + 0.1f);
                            }

                            newThreadBtn.setVisibility(View.VISIBLE);


                            newThreadBtn.animate().setDuration(500).alpha(1f);

                            // Action_bar is completely expanded
                            top_action_bar.setTranslationY(0);

                            top_action_bar_divider.setTranslationY(0);

                            if (newsCardVisible) {
                                new_cards_card_view.setTranslationY(0);
                            }

                            // Move the no internet bar only if it's visible on screen
                            if(noInternetBarVisible) {
                                no_internet_bar.setTranslationY(0);
                            }

                            // With the bar fully shown, the category list goes back to its closed
                            // spot, one list height above.
                            linearlayout_main.setTranslationY(-linearlayout_main.getHeight());

                        } else {

                            if ((newThreadBtn.getAlpha() + 0.1f) >= 1) {
                                newThreadBtn.setAlpha(1f);
                            } else {
                                newThreadBtn.setAlpha(newThreadBtn.getAlpha() + 0.1f);
                            }

                            newThreadBtn.setVisibility(View.VISIBLE);


                            newThreadBtn.animate().setDuration(500).alpha(1f);

                            // Otherwise the bar follows the content. For example, a bar at -80
                            // with dy -20 gives 60, so it moves to -60.
                            top_action_bar.setTranslationY(-toolbarYOffset);
                            top_action_bar_divider.setTranslationY(-toolbarYOffset);

                            if (newsCardVisible) {
                                new_cards_card_view.setTranslationY(-toolbarYOffset);
                            }

                            // Move the no internet bar only if it's visible on screen
                            if(noInternetBarVisible) {
                                no_internet_bar.setTranslationY(-toolbarYOffset);
                            }

                            linearlayout_main.setTranslationY(linearlayout_main.getTranslationY() - toolbarYOffset);
                        }
                    }
                    //endregion -- Scrolling down
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Opens a detail screen when the launch intent carries a screen name, a guid and an expiry.
     * Only the name extra is removed after reading, so a later onStart with the same intent shows
     * just the inbox, while the guid and expiry extras stay.
     */
    private void loadFragment() {

        if(getActivity() != null && getActivity().getIntent()!=null && getActivity().getIntent().getExtras() !=null) {
            fragmentToLoad = getActivity().getIntent().getExtras().getString("PulsateInboxActivityName", "");
            // Consumed so a later onStart does not open the same screen again.
            getActivity().getIntent().removeExtra("PulsateInboxActivityName");
            itemguid = getActivity().getIntent().getExtras().getString("PulsateInboxActivityGuid", "");
            expiry = getActivity().getIntent().getExtras().getString("PulsateInboxActivityExpiry", "");

            // Each known name adds its fragment on top of the inbox in the card container, with a
            // back stack entry; any other name, the empty default included, opens nothing. Each
            // case first drops the startup request reference, but that request was already started
            // in onStart.
            switch (fragmentToLoad) {
                case "ThreadActivity":

                    getInboxRequest = null;

                    final FragmentManager manager1 = getActivity().getSupportFragmentManager();
                    final ThreadFragment fragment1 = new ThreadFragment();

                    // Set the data
                    fragment1.setData(itemguid, 0, 0, 16777215, 16777215, -1);

                    // Add the fragment
                    manager1.beginTransaction().add(R.id.card_fragment_container, fragment1).addToBackStack("ThreadFragment").commit();

                    break;

                case "CardThreadActivity":

                    getInboxRequest = null;

                    final FragmentManager manager2 = getActivity().getSupportFragmentManager();
                    final CardThreadFragment fragment2 = new CardThreadFragment();

                    // Set the data
                    fragment2.setData(itemguid, 0, 0, 0, 0, -1);

                    // Add the fragment
                    manager2.beginTransaction().add(R.id.card_fragment_container, fragment2).addToBackStack("CardThreadFragment").commit();

                    break;

                case "CardFrontActivity":

                    getInboxRequest = null;

                    final FragmentManager manager3 = getActivity().getSupportFragmentManager();
                    // The card front screen gets the guid and the expiry string exactly as read
                    // from the intent.
                    final CardFrontFragment fragment3 = new CardFrontFragment();

                    // Set the data
                    fragment3.setData(itemguid, expiry);

                    // Add the fragment
                    manager3.beginTransaction().add(R.id.card_fragment_container, fragment3).addToBackStack("CardFrontFragment").commit();

                    break;
            }
        }
    }

    /**
     * Requests page 1 of the inbox. On success the categories go to setupCategorySpinner before
     * the items are shown; on failure the cached Realm data is shown instead. Both results are
     * moved to the UI thread and dropped if the fragment is detached by then.
     */
    public void downloadDataOnCreate() {
        getInboxRequest = new GetInboxRequest(1, new GetInboxRequestListener() {
            @Override
            public void onRequestFinished(final List<Object> inboxObjects, List<String> categoryObjects) {
                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity()!=null) {
                                setupCategorySpinner(categoryObjects);
                                downloadDataOnCreateSuccess(inboxObjects);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRequestFailed() {

                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity()!=null) {
                                downloadDataOnCreateFailed();
                            }
                        }
                    });
                }
            }
        });

        getInboxRequest.startHttpRequest();
    }

    /**
     * Starts a page 1 request for the selected category with the caller's listener and marks a
     * load as running. Each caller's listener must clear isLoading, or onRefresh and loadMoreData
     * stay blocked.
     */
    private void downloadDataWithCategory(GetInboxRequestListener listener){

        isLoading = true;

        GetInboxWithCategoryRequest getInboxRequest = new GetInboxWithCategoryRequest(selectedCategory, 1, listener);
        getInboxRequest.startHttpRequest();
    }

    /**
     * Reveals the list one second after the reply, on a timer: it hides the progress bar, shows
     * the list and the new-thread button, slides the button up from below over 666 ms and shows
     * the top bar. The adapter is set up right away, before that reveal.
     */
    public void downloadDataOnCreateSuccess(final List<Object> inboxObjects) {

        Timer timer = new Timer("mytimer", false);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity()!=null) {
                                progress.setVisibility(View.GONE);
                                linearlayout_main.animate().cancel();
                                mRecyclerView.setVisibility(View.VISIBLE);
                                newThreadBtn.setVisibility(View.VISIBLE);
                                newThreadBtn.animate().setDuration(666).translationY(0);

                                toolbarAnimateShow(); // Set the action_bar to the default state
                            }
                        }
                    });
                }
            }
        };
        timer.schedule(task, 1000);


        // Builds an empty dropdown only when the earlier call received no categories; otherwise it
        // does nothing.
        setupCategorySpinner(new ArrayList<>());
        setupLists(inboxObjects);
    }

    /**
     * Runs the same delayed reveal as the success path, without showing the top bar, then fills
     * the list from the cards and talks stored in Realm.
     */
    public void downloadDataOnCreateFailed() {

        Timer timer = new Timer("mytimer", false);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity()!=null) {
                                progress.setVisibility(View.GONE);
                                linearlayout_main.animate().cancel();
                                mRecyclerView.setVisibility(View.VISIBLE);
                                newThreadBtn.setVisibility(View.VISIBLE);
                                newThreadBtn.animate().setDuration(666).translationY(0);
                            }
                        }
                    });
                }
            }
        };
        timer.schedule(task, 1000);

        // With no categories known, categoryList becomes an empty list and stays empty, so a later
        // successful startup can still fill the dropdown.
        setupCategorySpinner(new ArrayList<>());

        final List<Object> inboxObjects = new ArrayList<>();

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        RealmResults<PulRealmCardEntities> realmCards = realm.where(PulRealmCardEntities.class).findAll();
        RealmResults<PulRealmTalkEntities> realmTalks = realm.where(PulRealmTalkEntities.class).findAll();

        // Convert the cards to normal class objects
        List<PulCardEntity> cardEntities = new ArrayList<PulCardEntity>();
        // Realm objects are copied field by field into plain entities before the Realm is closed
        // below.
        for (PulRealmCardEntities realmCard : realmCards){
            PulCardEntity card = new PulCardEntity(realmCard.getCreatedAt(),
                    realmCard.getGuid(),
                    realmCard.getCampaignGuid(),
                    realmCard.getInboxItemGuid(),
                    realmCard.isAllowReply(),
                    realmCard.getFrontArray(),
                    realmCard.getBackArray(),
                    realmCard.getExpiryAt(),
                    realmCard.getUserMessagesUnread(),
                    realmCard.isBothReplied(),
                    realmCard.isCampaignRead());
            cardEntities.add(card);
        }

        // Keeps cards whose expiry_at is 0 or still in the future. expiry_at is in seconds, so the
        // millisecond clock is divided by 1000. For example, expiry_at 1000 is kept at 999,999 ms
        // (999 s) and dropped at 1,000,000 ms.
        for (PulCardEntity card : cardEntities) {
            long expiry_at = card.expiry_at;

            // Show cards without an expiry date or that have not expired yet
            if (expiry_at == 0) {
                inboxObjects.add(card);
            } else {
                if ((System.currentTimeMillis()/1000) < expiry_at) {
                    inboxObjects.add(card);
                }
            }
        }

        // Convert the talks to normal class objects
        List<PulTalkEntity> talkEntities = new ArrayList<PulTalkEntity>();
        for (PulRealmTalkEntities realmTalk : realmTalks){
            PulTalkEntity talk = new PulTalkEntity(realmTalk.getCreatedAt(),
                    realmTalk.getGuid(),
                    realmTalk.getUserMessagesUnread(),
                    realmTalk.isBothReplied(),
                    realmTalk.getLastMessagesArray(),
                    realmTalk.getAdminObject(),
                    realmTalk.getUserObject());
            talkEntities.add(talk);
        }
        realm.close();

        // Talks come after all the kept cards, in query order.
        inboxObjects.addAll(talkEntities);

        setupLists(inboxObjects);

    }

    /**
     * Requests the next page for the selected category unless a load is already running. A loading
     * row is added first and pages is increased before the request. An empty page counts as a
     * failure, which ends paging with an end row.
     */
    public void loadMoreData() {

        if(!isLoading) {
            isLoading = true;

            mAdapter.addLoadingItem();

            userDissmisedNoInternetBar = false;

            pages++;


            // The callbacks do not touch views themselves; the success and failure helpers move to
            // the UI thread.
            GetInboxMoreRequest getInboxRequest = new GetInboxMoreRequest(pages, selectedCategory, new GetInboxRequestListener() {
                @Override
                public void onRequestFinished(final List<Object> inboxObjects, List<String> categoryObjects) {
                    if (inboxObjects.isEmpty()) {
                        onLoadMoreDataFail();
                    } else {
                        onLoadMoreDataSuccess(inboxObjects);
                    }
                }

                @Override
                public void onRequestFailed() {
                    onLoadMoreDataFail();
                }
            });
            getInboxRequest.startHttpRequest();
        }
    }

    /**
     * Takes the loading row out before the new items are appended, and clears the loading flag.
     */
    private void onLoadMoreDataSuccess(final List<Object> loadMoreInboxObjects) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        isLoading = false;
                        mAdapter.removeLoadingItem(false);
                        mAdapter.addNewData(loadMoreInboxObjects);
                    }
                }
            });
        }
    }

    /**
     * Marks the response failed at once, so the scroll listener stops asking for pages. Then, 1.5
     * seconds later on the UI thread, it takes back the page counter, replaces the loading row
     * with an end row and hides the dropdown background, close icon and progress bar. For example,
     * after page 3 comes back empty, pages goes from 3 back to 2.
     */
    private void onLoadMoreDataFail(){

        responseFailed = true;

        Timer timer = new Timer("onLoadMoreDataFailTimer", false);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() != null) {
                                pages = pages - 1;
                                isLoading = false;
                                boolean oneleft = mAdapter.removeLoadingItem(true);
                                mAdapter.addInboxEndItem();

                                category_background.setVisibility(View.GONE);
                                menu_close.setVisibility(View.GONE);
                                progress.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);

                                // The top bar is shown only when removeLoadingItem(true) returned
                                // true.
                                if (oneleft) {
                                    toolbarAnimateShow();
                                }
                            }
                        }
                    });
                }
            }
        };
        timer.schedule(task, 1500);
    }

    @Override
    // When refresh the swipe layout
    public void onRefresh() {

        // A refresh started while another load is running is refused, and its spinner is stopped
        // at once. Otherwise page 1 of the selected category replaces the list.
        if(!isLoading) {
            userDissmisedNoInternetBar = false;

            pages = 1;

            downloadDataWithCategory(new GetInboxRequestListener() {
                @Override
                public void onRequestFinished(final List<Object> inboxObjects, List<String> categoryObjects) {
                    if(getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    onRefreshSuccess(inboxObjects);
                                    isLoading = false;
                                }
                            }
                        });
                    }
                }

                @Override
                public void onRequestFailed() {
                    if(getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    onRefreshFailed();
                                    isLoading = false;
                                }
                            }
                        });
                    }
                }
            });
        } else {
            swipeLayoutAll.setRefreshing(false);
        }
    }

    /**
     * Replaces the adapter data with the new page 1 and resets the paging state. Clearing
     * responseFailed lets scrolling to the end load pages again. The empty-feed hints are hidden
     * only when items arrived.
     */
    public void onRefreshSuccess(final List<Object> inboxObjects) {
        if (!inboxObjects.isEmpty()) {
            emptyFeed1.setVisibility(View.INVISIBLE);
            emptyFeed2.setVisibility(View.INVISIBLE);
            emptyFeed3.setVisibility(View.INVISIBLE);
            emptyFeed4.setVisibility(View.INVISIBLE);
            emptyFeed5.setVisibility(View.INVISIBLE);
            imgEmptyFeed.setVisibility(View.INVISIBLE);
        }
        progress.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.setData(inboxObjects, 1, true);
        mAdapter.notifyDataSetChanged();

        responseFailed = false;
        if (swipeLayoutAll.isRefreshing()) {
            swipeLayoutAll.setRefreshing(false);
        }
        swipeLayoutAll.setEnabled(true);

        toolbarAnimateShow();
    }





    /**
     * Leaves the current list in place. It only stops the indicators, re-enables pull-to-refresh
     * and marks the response failed, which stops load-more until a later success.
     */
    public void onRefreshFailed() {

        swipeLayoutAll.setEnabled(true);
        progress.setVisibility(View.GONE);
        responseFailed = true;

        if (swipeLayoutAll.isRefreshing()) {
            swipeLayoutAll.setRefreshing(false);
        }
    }

    /**
     * Adds one item through the adapter on the UI thread and hides the empty-feed hints. It does
     * nothing before the first adapter exists or once the fragment is detached.
     */
    public void addItemToInbox(final Object object){
        if(mAdapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        mAdapter.addNewItem(object);

                        emptyFeed1.setVisibility(View.INVISIBLE);
                        emptyFeed2.setVisibility(View.INVISIBLE);
                        emptyFeed3.setVisibility(View.INVISIBLE);
                        emptyFeed4.setVisibility(View.INVISIBLE);
                        emptyFeed5.setVisibility(View.INVISIBLE);
                        imgEmptyFeed.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Slides the top bar, the divider and, when shown, the new-cards message and no-internet bar
     * to translation 0 over 300 ms. It also fades the new-thread button in and moves the category
     * list back to one list height above.
     */
    public void toolbarAnimateShow(){
        linearlayout_main.animate().translationY(-linearlayout_main.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(300);
        top_action_bar.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(300);
        newThreadBtn.animate().setDuration(500).alpha(1f);
        newThreadBtn.setVisibility(View.VISIBLE);
        top_action_bar_divider.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(300);

        if (newsCardVisible) {
            new_cards_card_view.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(300);
        }

        if(noInternetBarVisible){
            no_internet_bar.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(300);
        }
    }

    /**
     * Moves everything up by the bar height over 180 ms, quicker than the 300 ms show. The
     * category list goes to its own height plus the bar height above.
     */
    private void toolbarAnimateHide(){

        // Don't hide it when only a single cell is in the recyclerView
        if (mAdapter.getItemCount() == 1) {
            return;
        }

        linearlayout_main.animate().translationY(-linearlayout_main.getHeight() - top_action_bar.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(180);
        top_action_bar.animate().translationY(-top_action_bar.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(180);
        top_action_bar_divider.animate().translationY(-top_action_bar.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(180);

        if (newsCardVisible) {
            new_cards_card_view.animate().translationY(-top_action_bar.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(180);
        }

        if(noInternetBarVisible){
            // The no-internet bar is moved to y 0 in its parent, the same placement the scroll
            // listener uses.
            no_internet_bar.animate().translationY(no_internet_bar.getTranslationY()-no_internet_bar.getY()).setInterpolator(new LinearInterpolator()).setDuration(180);
        }
    }

    /**
     * Shows the new-cards message, slides it to the top bar's current translation, and hides it
     * again after 6 seconds from a timer. Tapping it scrolls to the first row, hides it and snaps
     * the top bar and divider back into view at once, with the category list closed.
     */
    public void showNewCardsMessage() {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        newsCardVisible = true;

                        new_cards_card_view.setVisibility(View.VISIBLE);
                        new_cards_card_view.animate().translationY(0 + top_action_bar.getTranslationY()).setDuration(350);

                        new_cards_card_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mRecyclerView.scrollToPosition(0);

                                // Hide the message

                                hideNewCardsMessage();
                                // Instantly show the toolbar

                                linearlayout_main.setTranslationY(-linearlayout_main.getHeight());

                                top_action_bar.setTranslationY(0);

                                top_action_bar_divider.setTranslationY(0);
                            }
                        });

                        Timer timer = new Timer("showNewCardsMessage", false);

                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                hideNewCardsMessage();
                            }
                        };
                        // hideNewCardsMessage moves to the UI thread itself, so the timer thread
                        // can call it directly.
                        timer.schedule(task, 6000);
                    }
                }
            });
        }
    }

    // Slide the new cards message out of view
    private void hideNewCardsMessage() {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        newsCardVisible = false;
                        // Slides the message back to its off-screen start: up by its own top plus
                        // the top bar height.
                        new_cards_card_view.animate().translationY(-new_cards_card_view.getTop() - top_action_bar.getHeight()).setDuration(350);

                        // Remove the onclick listener so it doesn't react to clicks anymore.
                        new_cards_card_view.setOnClickListener(null);
                    }
                }
            });
        }
    }

    // endregion

    // region -- Separate thread category list
    // ----------------------------------------------------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------------------------------------------------

    private void clickCategoryList(final boolean showProgressBar){
        // The dropdown toggles only while the top bar is fully shown. A list at translation 0 is
        // open and gets closed; any other translation opens it.
        if(top_action_bar.getTranslationY()==0) {
            if (linearlayout_main.getTranslationY() == 0) {
                closeCategoryList(showProgressBar);
            } else {
                openCategoryList();
            }
        }
    }

    /**
     * Opens the dropdown over 400 ms: the close icon fades in and the back arrow fades out, and
     * the list drops to translation 0 with an overshoot. blockScrolling is set first so the scroll
     * listener leaves the bars alone while the menu is open.
     */
    private void openCategoryList() {

        blockScrolling = true;
        menu_close.animate().setDuration(400).alpha(1f);
        dropdown_scroll.setVisibility(View.VISIBLE);
        linearlayout_main.setVisibility(View.VISIBLE);
        menu_back_arrow.animate().setDuration(400).alpha(0f);
        image_menu_dropdown.setVisibility(View.GONE);
        image_menu_dropup.setVisibility(View.GONE);
        dropdown_scroll.animate().translationY(0).setDuration(400);
        linearlayout_main.animate().translationY(0).setDuration(400).setInterpolator(new AnticipateOvershootInterpolator()).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        menu_close.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the list is open, the background view is shown and takes focus from
                        // the list.
                        mRecyclerView.clearFocus();
                        category_background.setVisibility(View.VISIBLE);
                        category_background.requestFocus();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * Reverses openCategoryList over 400 ms. When the animation ends, it hides the list, its
     * scroll view, the background and the close icon, and resets their off-screen translations. If
     * showProgressBar is true it also hides the inbox list, shows the progress bar and, one second
     * later, refetches page 1 of the selected category and replaces the adapter data.
     */
    private void closeCategoryList(final boolean showProgressBar) {

        blockScrolling = false;
        menu_close.animate().setDuration(400).alpha(0f);
        menu_back_arrow.animate().setDuration(400).alpha(1f);
        image_menu_dropdown.setVisibility(View.GONE);
        image_menu_dropup.setVisibility(View.GONE);
        dropdown_scroll.animate().translationY(-dropdown_scroll.getHeight()).setDuration(400);
        linearlayout_main.animate().translationY(-linearlayout_main.getHeight()).setDuration(400).setInterpolator(new AnticipateOvershootInterpolator()).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // The end listener removes itself, so later animations of the list do not
                        // repeat this work.
                        linearlayout_main.animate().setListener(null);

                        mRecyclerView.clearFocus();
                            category_background.setVisibility(View.GONE);
                            category_background.clearFocus();
                            menu_close.setVisibility(View.GONE);
                            menu_close.setBackgroundResource(0);

                            linearlayout_main.setVisibility(View.GONE);
                            dropdown_scroll.setVisibility(View.GONE);

                            dropdown_scroll.setTranslationY(-dropdown_scroll.getHeight());
                            linearlayout_main.setTranslationY(-linearlayout_main.getHeight());
                        // Only a category pick passes true; toggling from the header closes the
                        // list without reloading.
                        if(showProgressBar==true) {
                            progress.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.INVISIBLE);

                            Timer timer = new Timer("mytimer", false);

                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {

                                    if(getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivity() != null) {

                                                    pages = 1;

                                                    downloadDataWithCategory(new GetInboxRequestListener() {
                                                        @Override
                                                        public void onRequestFinished(final List<Object> inboxObjects, List<String> categoryObjects) {
                                                            if(getActivity() != null) {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (getActivity() != null) {
                                                                            progress.setVisibility(View.INVISIBLE);
                                                                            mRecyclerView.setVisibility(View.VISIBLE);
                                                                            // Unlike the other reload paths, this one leaves the
                                                                            // empty-feed hints untouched.
                                                                            mAdapter.setData(inboxObjects, pages, true);
                                                                            mAdapter.notifyDataSetChanged();
                                                                            isLoading = false;
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        @Override
                                                        public void onRequestFailed() {
                                                            onRefreshFailed();
                                                            isLoading = false;
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            };
                            timer.schedule(task, 1000);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                });
    }

    // endregion

    public void refreshItem(int adapterPosition) {
        // Updates one card in place using its current view holder; a position of -1 is ignored.
        if (adapterPosition != -1) {
            mAdapter.updateCardItem(mRecyclerView.findViewHolderForAdapterPosition(adapterPosition),adapterPosition);
        }
    }

    /**
     * Reloads page 1 the same way as the REQUEST_REFRESH_INBOX branch. It also clears
     * responseFailed and stops the refresh spinner, as onRefreshSuccess does, but does not show
     * the top bar. On failure only the loading flag is cleared.
     */
    public void refreshInbox() {
        pages = 1;
        downloadDataWithCategory(new GetInboxRequestListener() {
            @Override
            public void onRequestFinished(final List<Object> inboxObjects, List<String> categoryObjects) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                if (!inboxObjects.isEmpty()) {
                                    emptyFeed1.setVisibility(View.INVISIBLE);
                                    emptyFeed2.setVisibility(View.INVISIBLE);
                                    emptyFeed3.setVisibility(View.INVISIBLE);
                                    emptyFeed4.setVisibility(View.INVISIBLE);
                                    emptyFeed5.setVisibility(View.INVISIBLE);
                                    imgEmptyFeed.setVisibility(View.INVISIBLE);
                                }

                                progress.setVisibility(View.INVISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mAdapter.setData(inboxObjects, pages, true);
                                mAdapter.notifyDataSetChanged();
                                isLoading = false;

                                responseFailed = false;
                                if (swipeLayoutAll.isRefreshing()) {
                                    swipeLayoutAll.setRefreshing(false);
                                }
                                swipeLayoutAll.setEnabled(true);
                            }
                        }
                    });
                }
            }


            @Override
            public void onRequestFailed() {
                isLoading = false;
            }
        });


    }
}
