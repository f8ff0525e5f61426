/*
 * Shows one message thread as a full-screen card. It loads the messages stored in Realm for the
 * campaign guid into a RecyclerView and lets the user type and send replies. setData, or the
 * restored state, supplies the guid and the tapped card's screen rectangle. onStart registers with
 * InboxManager, downloads the thread after one second, calls setupThread to fill the list and
 * header, and plays an entrance animation from that rectangle. Scroll listeners slide the toolbar,
 * its divider line and the no-internet bar together, while a repeating timer checks connectivity
 * to show or hide that bar. Send results come in through the public success and failure handlers,
 * which show a status banner for a few seconds.
 */
package com.obvora.internal.inbox.thread;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvora.R;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulMessageEntity;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.inbox.thread.message.MessageRecyclerAdapter;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.realmdatabase.PulRealmCampaignEntities;
import com.obvora.internal.realmdatabase.PulRealmMessageEntities;
import com.obvora.internal.realmdatabase.PulRealmUserEntities;
import com.obvora.internal.request.listener.GetCampaignMessagesRequestListener;
import com.obvora.internal.util.AnimationHelper;
import com.obvora.internal.util.PulsateSwipeRefreshLayout;
import com.obvora.internal.util.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that is also its own pull-to-refresh listener: onRefresh downloads the thread again,
 * and onRefreshCompleted reloads it from Realm into the existing adapter.
 */
public final class CardThreadFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Duration in milliseconds handed to AnimationHelper for the entrance animation started in
     * onStart.
     */
    private static final int ANIM_DURATION = 250;
    private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();
    private static final TimeInterpolator sAccelerator = new AccelerateInterpolator();
    private static final String TAG = "CardThreadActivity";
    /**
     * Campaign guid of the thread shown. It selects the Realm messages by their "campaignGuid"
     * field and is passed to every download and send. It stays empty until setData or the saved
     * state sets it.
     */
    public String guid = "";
    /**
     * Created by setupThread, so it is null until the first download callback has run.
     * onRefreshCompleted skips its reload while this is null.
     */
    private MessageRecyclerAdapter mAdapter;
    private EditText messageText;
    private ImageView userAvatar;
    private TextView userTextAvatar;
    private InboxManager inboxManager;
    private PulsateManager manager;
    private ImageButton sendBtn;
    /**
     * Text captured when send is pressed. It is kept after the input box is cleared so that
     * sendMessageFailure can put it back into the box.
     */
    private String messageToSend = "";
    /**
     * Last scroll state recorded by the scroll listeners; they only record it while the adapter
     * has items.
     */
    private int currentScrollState;
    private RelativeLayout top_action_bar;
    private RecyclerView mRecyclerView;
    private PulsateSwipeRefreshLayout swipeLayout;
    /**
     * Single list reused for every reload: setupThread, onRefreshCompleted and sendMessageSuccess
     * each clear it and refill it from Realm before handing it to the adapter.
     */
    private final List<PulMessageEntity> pulMessageEntitiesList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Screen rectangle of the card that was tapped, given by setData or restored in onCreate.
     * onStart animates from it, and skips the animation when the four values sum to zero.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    private int thumbnailTop;
    private int thumbnailLeft;
    private TextView sendingText;
    private TextView sendingStatus;
    private ImageView sendingBackground;
    private RelativeLayout parentLayout;
    private ImageLoader imageLoader;
    /**
     * Display options for avatar images, built once in setupImageLoader and shared by the admin
     * avatar and the user avatar.
     */
    private DisplayImageOptions avatarCircleOptions;
    /**
     * Name data of the first stored user, read in onCreate and copied into every outgoing message
     * entity built by sendMessage.
     */
    private String initials = "";
    private String full_name = "";
    private ImageView image_admin_avatar;
    private TextView text_personal_message;
    private TextView text_admin_avatar;
    private ImageView menu_back_arrow;
    /**
     * Banner that slides in under the toolbar while the device is offline.
     */
    private RelativeLayout no_internet_bar;
    private boolean blockScrolling = false;
    /**
     * True while the no-internet banner is shown. setupThread's scroll listener then moves the
     * banner along with the toolbar.
     */
    private boolean noInternetBarVisible = false;
    /**
     * Set when the user taps the banner away. While it is set, the connectivity timer leaves the
     * banner alone. It is cleared when a connection is seen again, on refresh, and on send.
     */
    private boolean userDissmisedNoInternetBar = false;
    private boolean messageSent = false;
    /**
     * Static, so every instance of this fragment shares it: a newer onStart replaces it, and
     * onDestroy of any instance sets it to null.
     */
    private static AnimationHelper animationhelper;
    private ImageView menu_background;
    private View lineView;
    /**
     * Repeating connectivity timer. It is kept in a field so onStop can cancel it;
     * startCheckInternetTimer makes a new one on every onStart.
     */
    private Timer checkInternetTimer;

    /**
     * Hides the soft keyboard for the window of whichever view has focus. If no view has focus it
     * does nothing, because there is no window token to pass.
     */
    private static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Must be called before the fragment is created. When the fragment is restored from saved
     * state, onCreate overwrites these values. adapterPosition later picks how the inbox is
     * updated after a send.
     */
    public void setData(String guid, int thumbnailLeft, int thumbnailTop,
                        int thumbnailHeight, int thumbnailWidth, int adapterPosition) {
        this.guid = guid;
        this.thumbnailTop = thumbnailTop;
        this.thumbnailLeft = thumbnailLeft;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.adapterPosition = adapterPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated. The keys match
        // onSaveInstanceState, and missing keys fall back to an empty guid, zero geometry (so no
        // entrance animation) and -1 for the position.
        if (savedInstanceState != null) {
            this.guid = savedInstanceState.getString("campaignGuid", "");
            this.thumbnailTop = savedInstanceState.getInt("screenLocationTop", 0);
            this.thumbnailLeft = savedInstanceState.getInt("screenLocationLeft", 0);
            this.thumbnailWidth = savedInstanceState.getInt("viewWidth", 0);
            this.thumbnailHeight = savedInstanceState.getInt("viewHeight", 0);
            this.adapterPosition = savedInstanceState.getInt("adapterPosition", -1);
        }
        // Both managers come from the Dagger-style Injector singleton. inboxManager must be set
        // here because onStart, onResume and the send handlers call it.
        manager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
        inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();
        // Runs before onCreateView, so imageLoader and avatarCircleOptions exist by the time
        // setupThread or updateUserAvatar display images.
        setupImageLoader();

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        // refresh brings the instance up to date with writes made on other threads before the
        // query runs.
        realm.refresh();
        final RealmResults<PulRealmUserEntities> usersList = realm.where(PulRealmUserEntities.class).findAll();
        if (!usersList.isEmpty()) {
            // Only the first user record is read. With no records, full_name and initials stay
            // empty, and outgoing messages carry empty names.
            PulRealmUserEntities entity = usersList.get(0);
            full_name = entity.getFirstName() + " " + entity.getLastName();
            // The name is joined with a space first, e.g. "Ann" and "Lee" become "Ann Lee" before
            // Utils.getInitials works on it.
            initials = Utils.getInitials(entity.getFirstName() + " " + entity.getLastName());
        }
        // Closing is safe here because only plain strings were copied out of the Realm object.
        realm.close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screenLocationTop", this.thumbnailTop);
        outState.putInt("screenLocationLeft", this.thumbnailLeft);
        outState.putInt("viewWidth", this.thumbnailWidth);
        outState.putInt("viewHeight", this.thumbnailHeight);
        outState.putString("campaignGuid", this.guid);
        outState.putInt("adapterPosition", this.adapterPosition);
    }

    // inflate the view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_campaign_response_content, container, false);

        // Order matters: setupViews fills the view fields that setupViewListeners and setColors
        // use, and setupUI walks the finished tree to attach keyboard-hiding touch listeners.
        setupViews(view);
        setupViewListeners();
        // Only views present in the tree at this point get the keyboard-hiding listener; rows the
        // RecyclerView creates later are not covered.
        setupUI(view.findViewById(R.id.parent_layout));
        setColors();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters from InboxManager while the fragment is not in the foreground; onResume
        // registers it again.
        inboxManager.setCardThreadFragment(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        inboxManager.setCardThreadFragment(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears any posted notification for this campaign while its thread is open.
        inboxManager.hideNotification(guid);
        // One-shot timer whose task runs once after one second. Its callbacks hop to the UI thread
        // and re-check getActivity() at each step, because the fragment may be detached by the
        // time they run.
        Timer timer = new Timer("mytimer", false);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                // Registers with InboxManager again just before the download
                                // starts, in case onResume ran before the timer fired.
                                inboxManager.setCardThreadFragment(CardThreadFragment.this);
                                // Both result paths rebuild the list with setupThread, so the
                                // stored messages are shown even when the download fails.
                                ThreadUtils.downloadAllMessageCard(CardThreadFragment.this, guid, new GetCampaignMessagesRequestListener() {
                                    @Override
                                    public void onRequestFinished() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        // setupThread replaces the adapter and clears every
                                                        // scroll listener, so the listener added below has
                                                        // to be added after it.
                                                        setupThread();
                                                        // The posted runnable runs after the adapter has
                                                        // laid out. It jumps to the newest message, then
                                                        // shows the list and hides the progress bar. An
                                                        // empty adapter gives position -1.
                                                        mRecyclerView.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                                                mRecyclerView.setVisibility(View.VISIBLE);
                                                                progressBar.setVisibility(View.GONE);
                                                            }
                                                        });
                                                        // Runs before the posted runnable above, so the list
                                                        // stays hidden until it has been moved to its last
                                                        // row.
                                                        mRecyclerView.setVisibility(View.INVISIBLE);
                                                        // This second listener runs after setupThread's
                                                        // listener on every scroll. setupThread's listener
                                                        // has already moved the toolbar, so this one only
                                                        // re-clamps the toolbar and cancels any animation
                                                        // still running on it.
                                                        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                            boolean scrollingUp;
                                                            int verticalOffset;

                                                            @Override
                                                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                                super.onScrollStateChanged(recyclerView, newState);

                                                                // With no messages the toolbar is never snapped and
                                                                // the scroll state is not recorded.
                                                                if (mAdapter.getItemCount() != 0) {
                                                                    if (newState == 0) { // ON SCROLL IDLE

                                                                        // Scrolling has stopped, so pull-to-refresh is
                                                                        // allowed again; onScrolled blocks it while the list
                                                                        // moves.
                                                                        swipeLayout.setBlockSwiping(false);
                                                                        if (scrollingUp) {
                                                                            // After an upward scroll, the toolbar hides once the
                                                                            // total distance scrolled exceeds its height.
                                                                            // Otherwise it is shown only when item 1 is the
                                                                            // first fully visible row. For example, with a 56 px
                                                                            // toolbar and 80 px scrolled, it hides.
                                                                            if (verticalOffset > top_action_bar.getHeight()) {
                                                                                toolbarAnimateHide();
                                                                            } else {
                                                                                LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                                                                int pos = llm.findFirstCompletelyVisibleItemPosition();
                                                                                if (pos == 1) {
                                                                                    toolbarAnimateShow();
                                                                                }
                                                                            }
                                                                        } else {
                                                                            // After a downward scroll, the toolbar hides if it
                                                                            // is more than 60 percent off screen and the list
                                                                            // has scrolled more than its height. For example,
                                                                            // with a 56 px toolbar, translationY -40 is below
                                                                            // -33.6, so with 100 px scrolled it hides.
                                                                            if ((top_action_bar.getTranslationY() < (top_action_bar.getHeight() * -0.6)) && (verticalOffset > top_action_bar.getHeight())) {
                                                                                toolbarAnimateHide();
                                                                            } else {
                                                                                LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                                                                int pos = llm.findFirstCompletelyVisibleItemPosition();
                                                                                if (pos == 1) {
                                                                                    toolbarAnimateShow();
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    currentScrollState = newState;
                                                                }
                                                            }

                                                            @Override
                                                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                                super.onScrolled(recyclerView, dx, dy);
                                                                // Blocks pull-to-refresh while the list is moving,
                                                                // so a drag inside the list does not start a
                                                                // refresh.
                                                                swipeLayout.setBlockSwiping(true);

                                                                // Running total of dy since this listener was added.
                                                                // It is never reset, so it measures distance from
                                                                // where the list was at that moment.
                                                                verticalOffset += dy;
                                                                scrollingUp = dy > 0;
                                                                // toolbarYOffset is the amount the bar is already
                                                                // hidden, because translationY is zero or negative.
                                                                // The listener from setupThread has already applied
                                                                // this step's dy, so the bar keeps that position here.
                                                                int toolbarYOffset = (int) (-top_action_bar.getTranslationY());
                                                                // Cancelling stops a running show or hide animation
                                                                // from fighting the position set by hand below.
                                                                top_action_bar.animate().cancel();
                                                                // Clamps the toolbar between fully hidden (minus its
                                                                // height) and fully shown (0).
                                                                if (scrollingUp) {
                                                                    if (toolbarYOffset < top_action_bar.getHeight()) {
                                                                        top_action_bar.setTranslationY(-toolbarYOffset);
                                                                    } else {
                                                                        top_action_bar.setTranslationY(-top_action_bar.getHeight());
                                                                    }
                                                                } else {
                                                                    if (toolbarYOffset < 0) {
                                                                        top_action_bar.setTranslationY(0);
                                                                    } else {
                                                                        top_action_bar.setTranslationY(-toolbarYOffset);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                        updateUserAvatar();
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onRequestFailed() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        setupThread();
                                                        mRecyclerView.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                                                mRecyclerView.setVisibility(View.VISIBLE);
                                                                progressBar.setVisibility(View.GONE);
                                                            }
                                                        });
                                                        mRecyclerView.setVisibility(View.INVISIBLE);
                                                        // Unlike the listener on the success path, this one
                                                        // does not toggle swipe blocking. On an idle
                                                        // downward scroll it shows the toolbar whenever the
                                                        // hide test fails, without checking the first
                                                        // visible row.
                                                        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                            boolean scrollingUp;
                                                            int verticalOffset;

                                                            @Override
                                                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                                super.onScrollStateChanged(recyclerView, newState);

                                                                if (mAdapter.getItemCount() != 0) {
                                                                    if (newState == 0) { // ON SCROLL IDLE

                                                                        // After an upward scroll, the toolbar hides only
                                                                        // when more than its height has been scrolled;
                                                                        // otherwise it keeps its position.
                                                                        if (scrollingUp) {
                                                                            if (verticalOffset > top_action_bar.getHeight()) {
                                                                                toolbarAnimateHide();
                                                                            }
                                                                        } else {
                                                                            if ((top_action_bar.getTranslationY() < (top_action_bar.getHeight() * -0.6)) && (verticalOffset > top_action_bar.getHeight())) {
                                                                                toolbarAnimateHide();
                                                                            } else {
                                                                                toolbarAnimateShow();
                                                                            }
                                                                        }
                                                                    }
                                                                    currentScrollState = newState;
                                                                }
                                                            }

                                                            @Override
                                                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                                super.onScrolled(recyclerView, dx, dy);

                                                                verticalOffset += dy;
                                                                scrollingUp = dy > 0;
                                                                int toolbarYOffset = (int) (-top_action_bar.getTranslationY());
                                                                top_action_bar.animate().cancel();
                                                                if (scrollingUp) {
                                                                    if (toolbarYOffset < top_action_bar.getHeight()) {
                                                                        top_action_bar.setTranslationY(-toolbarYOffset);
                                                                    } else {
                                                                        top_action_bar.setTranslationY(-top_action_bar.getHeight());
                                                                    }
                                                                } else {
                                                                    if (toolbarYOffset < 0) {
                                                                        top_action_bar.setTranslationY(0);
                                                                    } else {
                                                                        top_action_bar.setTranslationY(-toolbarYOffset);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                        updateUserAvatar();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        };
        // The one-second delay comes before the download starts.
        timer.schedule(task, 1000);
        // First connectivity check after 3 s, then every 5 s until onStop cancels the timer.
        startCheckInternetTimer();
        // The sum of the four geometry values. It is zero when no card rectangle was supplied (all
        // four zero), and then no entrance animation runs.
        int temp = this.thumbnailTop + this.thumbnailLeft + this.thumbnailWidth + this.thumbnailHeight;
        if (temp != 0) {
            final ViewTreeObserver observer = parentLayout.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself at once, so the animation starts only on the first frame
                    // after layout, when parentLayout's screen position is known.
                    parentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Holds the final on-screen x and y of the layout. AnimationHelper gets this
                    // together with the card rectangle and the display size to compute where the
                    // animation starts and ends.
                    int[] screenLocation = new int[2];
                    parentLayout.getLocationOnScreen(screenLocation);
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    animationhelper = new AnimationHelper(parentLayout, ANIM_DURATION, thumbnailLeft,
                            thumbnailTop, thumbnailHeight, thumbnailWidth, screenLocation, size);
                    // The end callback is empty; nothing has to happen after the entrance
                    // animation finishes.
                    animationhelper.runStartAnimation(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    // Returning true lets this frame draw.
                    return true;
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the repeating connectivity check when the fragment is no longer visible. The field
        // is set to null so a later onStart starts a fresh timer.
        if (checkInternetTimer != null) {
            checkInternetTimer.cancel();
            checkInternetTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the adapter and detaches it and every scroll listener, then drops view and
        // manager references. Callbacks that arrive later are guarded by getActivity() checks.
        if (mAdapter != null) {
            mAdapter.setData(new ArrayList<PulMessageEntity>());
            mAdapter.notifyDataSetChanged();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.addOnScrollListener(null);
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.removeAllViews();
        }
        swipeLayout = null;
        mAdapter = null;
        mRecyclerView = null;
        // Unregisters from InboxManager before dropping the reference; after this line
        // inboxManager is null.
        inboxManager.setCardThreadFragment(null);
        inboxManager = null;
        progressBar.setOnClickListener(null);
        progressBar.setIndeterminate(false);
        progressBar = null;
        animationhelper = null;
    }

    /**
     * Looks up every view used by the fragment and configures the swipe layout and the list. It
     * also sets the text avatar's initials from the first stored user, so they show before
     * updateUserAvatar runs.
     */
    private void setupViews(View view) {
        swipeLayout = (PulsateSwipeRefreshLayout) view.findViewById(R.id.listView_swipe);
        swipeLayout.setOnRefreshListener(this);
        // Four spinner colors, which the refresh indicator cycles through.
        swipeLayout.setColorSchemeResources(android.R.color.black, android.R.color.darker_gray, android.R.color.white, android.R.color.black);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(false);
        // A LinearLayoutManager is required: the scroll listeners and scrollToLastPosition cast
        // the layout manager to that type.
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        top_action_bar = (RelativeLayout) view.findViewById(R.id.top_action_bar);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        messageText = (EditText) view.findViewById(R.id.messageText);
        subjectView = (TextView) view.findViewById(R.id.subjectTxt);
        sendBtn = (ImageButton) view.findViewById(R.id.sendBtn);
        userAvatar = (ImageView) view.findViewById(R.id.user_avatar);
        userTextAvatar = (TextView) view.findViewById(R.id.text_avatar);
        sendingText = (TextView) view.findViewById(R.id.sending_textview);
        sendingStatus = (TextView) view.findViewById(R.id.sending_status);
        sendingBackground = (ImageView) view.findViewById(R.id.sending_background);
        view.findViewById(R.id.view);
        ImageView white_bg = (ImageView) view.findViewById(R.id.white_bg);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        menu_background = (ImageView) view.findViewById(R.id.menu_background);
        image_admin_avatar = (ImageView) view.findViewById(R.id.image_admin_avatar);
        menu_back_arrow = (ImageView) view.findViewById(R.id.menu_back_arrow);
        text_personal_message = (TextView) view.findViewById(R.id.text_personal_message);
        text_admin_avatar = (TextView) view.findViewById(R.id.text_admin_avatar);
        no_internet_bar = (RelativeLayout) view.findViewById(R.id.no_internet_bar);
        lineView = view.findViewById(R.id.view2);

        // The admin initials stay hidden until setupThread finds an admin message.
        text_admin_avatar.setVisibility(View.INVISIBLE);

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        final RealmResults<PulRealmUserEntities> usersList = realm.where(PulRealmUserEntities.class).findAll();
        if (!usersList.isEmpty()) {
            PulRealmUserEntities en = usersList.get(0);
            // Same name-joining rule as in onCreate; with no user record the text avatar keeps the
            // text from its layout.
            userTextAvatar.setText(Utils.getInitials(en.getFirstName() + " " + en.getLastName()));
        }
        realm.close();
    }

    private void setupViewListeners() {

        // Copies the text before clearing the box. Clearing fires the text watcher, which hides
        // the send button, and sendMessage then works from messageToSend.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageToSend = messageText.getText().toString();
                messageText.setText("");
                sendMessage();
            }
        });
        messageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The send button is visible only while the box holds at least one character, so
                // an empty box cannot be sent from the button.
                if (s.length() > 0) {
                    sendBtn.setVisibility(View.VISIBLE);
                } else {
                    sendBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts hidden; setupThread shows it when the thread has no admin message or no messages
        // at all.
        subjectView.setVisibility(View.INVISIBLE);
        menu_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 21 a pressed-state drawable is set by hand, presumably because the
                // ripple feedback of newer versions is not available there.
                if (Build.VERSION.SDK_INT < 21) {
                    view.setBackgroundResource(R.drawable.nav_bar_arrow_click);
                }
                // Leaves the thread by popping the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Posted so the toolbar has been measured and getHeight() returns its real size.
        top_action_bar.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 21) {
                    // The refresh spinner starts at half the toolbar height and ends at the full
                    // height, so it appears below the toolbar. On API 21+ both values are 15 px
                    // lower; for example, a 56 px toolbar gives 43 and 71.
                    swipeLayout.setProgressViewOffset(false, top_action_bar.getHeight() / 2 + 15, top_action_bar.getHeight() + 15);
                } else {
                    swipeLayout.setProgressViewOffset(false, top_action_bar.getHeight() / 2, top_action_bar.getHeight());
                }
                // The top padding equals the toolbar height plus 15 px, so the first message is
                // not hidden under the toolbar that overlays the list.
                mRecyclerView.setPadding(0, top_action_bar.getHeight() + 15, 0, 10);
            }
        });
        // Tapping the banner dismisses it and slides it out of view. The dismissed flag keeps the
        // connectivity timer from bringing it back while the device stays offline.
        no_internet_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDissmisedNoInternetBar = true;
                noInternetBarVisible = false;
                // The target lifts the banner by its own top plus the toolbar height. For example,
                // with top 56 and toolbar 56 the translation is -112, and the banner's top edge
                // ends at -56.
                no_internet_bar.animate()
                        .translationY(-no_internet_bar.getTop() - top_action_bar.getHeight())
                        .setDuration(350);
            }
        });
        // Posted so getTop() and the toolbar height are laid out before the banner is parked off
        // screen and hidden.
        no_internet_bar.post(new Runnable() {
            @Override
            public void run() {
                no_internet_bar.setVisibility(View.INVISIBLE);
                no_internet_bar.setTranslationY(-no_internet_bar.getTop() - top_action_bar.getHeight());
            }
        });
    }

    private void setupImageLoader() {
        imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();
        // Rounded corners with a 360 px radius turn avatar-sized images into circles. Images are
        // cached in memory and on disk, so repeated reloads of the thread do not fetch the same
        // avatar again.
        avatarCircleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(360))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    private void startCheckInternetTimer() {
        Timer timer = new Timer("mytimer", false);
        // Stored so that onStop can cancel this timer. The timer is not a daemon, so it keeps its
        // thread alive until it is cancelled.
        checkInternetTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick does its work on the UI thread and does nothing once the
                            // fragment is detached or the user has dismissed the banner.
                            if (getActivity() != null && !userDissmisedNoInternetBar) {
                                if (!Utils.hasInternetConnection(getActivity())) {
                                    noInternetBarVisible = true;
                                    no_internet_bar.setVisibility(View.VISIBLE);
                                    // While offline, the banner slides to the toolbar's current
                                    // translationY, so it lines up with a toolbar that is partly
                                    // or fully scrolled away. The animation starts only when the
                                    // banner is not already there.
                                    if (no_internet_bar.getTranslationY() != top_action_bar.getTranslationY() + 0) {
                                        no_internet_bar.animate()
                                                .translationY(top_action_bar.getTranslationY() + 0)
                                                .setDuration(350);
                                    }
                                } else {
                                    // Once the connection is back, the dismissal is forgotten, so
                                    // the banner can show again the next time the device goes
                                    // offline.
                                    userDissmisedNoInternetBar = false;
                                    noInternetBarVisible = false;
                                    no_internet_bar.animate()
                                            .translationY(-no_internet_bar.getTop() - top_action_bar.getHeight())
                                            .setDuration(350);
                                }
                            }
                        }
                    });
                }
            }
        };
        // First run after 3000 ms, then every 5000 ms.
        timer.schedule(task, 3000, 5000);
    }

    /**
     * Scrolls to the newest message 500 ms after the call. The timer and the extra thread only
     * delay the work; the scroll itself runs on the UI thread and is skipped once the fragment is
     * detached.
     */
    public void scrollToLastPosition() {
        Timer timer1 = new Timer("scrollToLastPosition", false);
        TimerTask task1 = new TimerTask() {
            @Override
            public void run() {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                        int lastVisiblePosition = llm.findLastVisibleItemPosition();
                                        // The list animates when the end is close and jumps when
                                        // it is far. For example, with 20 items (last index 19):
                                        // last visible 17 gives 20 > 19, a smooth scroll; last
                                        // visible 10 gives 13, a jump to 19.
                                        if ((lastVisiblePosition + 3) > (mAdapter.getItemCount() - 1)) {
                                            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                                        } else {
                                            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                thread.start();
            }
        };
        timer1.schedule(task1, 500);
    }

    /**
     * Slides the toolbar and its divider line fully back into view over 180 ms at constant speed.
     */
    private void toolbarAnimateShow() {
        top_action_bar.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(180);
        lineView.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(180);
    }

    /**
     * Slides the toolbar and its divider line up by the toolbar height, which puts the toolbar
     * just above its normal position.
     */
    private void toolbarAnimateHide() {
        top_action_bar.animate().translationY(-top_action_bar.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(180);
        lineView.animate().translationY(-top_action_bar.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(180);
    }

    /**
     * Row of the tapped card in the inbox list, or -1. It picks between updating one card and
     * refreshing the whole inbox after a successful send.
     */
    private int adapterPosition;

    private TextView subjectView;

    /**
     * Tints the back arrow and the send icon with SRC_ATOP, which paints the color over the icon's
     * opaque pixels and keeps its transparency.
     */
    public void setColors() {
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        int color = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
        Drawable drawable = menu_back_arrow.getDrawable();
        drawable.setColorFilter(color, mMode);
        menu_back_arrow.setImageDrawable(drawable);
        color = ContextCompat.getColor(getActivity(), R.color.pulsate_thread_send_button_color);
        drawable = sendBtn.getDrawable();
        drawable.setColorFilter(color, mMode);
        sendBtn.setImageDrawable(drawable);
    }

    /**
     * Walks the view tree depth first and gives every view except text boxes a touch listener that
     * hides the keyboard. setOnTouchListener replaces any touch listener a view already had.
     */
    private void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so clicks and scrolls still
                    // reach the view.
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recursion goes into each child of a container, so nested layouts are covered to any
            // depth.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Rebuilds the whole thread screen from Realm. It loads this campaign's messages, fills the
     * header from the first admin message, installs a new adapter, scrolls to the end and installs
     * the scroll listener that drives the toolbar. It does nothing once the fragment is detached.
     */
    private void setupThread() {
        if (getActivity() != null) {
            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            // Messages are matched by campaignGuid and kept in the order the query returns them.
            RealmResults<PulRealmMessageEntities> pulRealmMessageEntities = realm.where(PulRealmMessageEntities.class).equalTo("campaignGuid", guid).findAll();
            pulMessageEntitiesList.clear();
            for (PulRealmMessageEntities entity : pulRealmMessageEntities) {
                // Each Realm object is copied field by field into a PulMessageEntity, so the list
                // holds only plain values after the Realm is closed at the end of the method.
                PulMessageEntity campaignEntity = new PulMessageEntity(
                        entity.getCampaignGuid(),
                        entity.getThreadGuid(),
                        entity.getGuid(),
                        entity.getSender(),
                        entity.getTime(),
                        entity.getMessage(),
                        entity.getAvatar(),
                        entity.getInitials(),
                        entity.getFullname(),
                        entity.getJobTitle(),
                        entity.getSubject());
                pulMessageEntitiesList.add(campaignEntity);
            }
            if (!pulMessageEntitiesList.isEmpty()) {
                // Records a "talk" action for the thread guid of the first message, with the time
                // in whole seconds since the epoch.
                Utils.saveUserAction(getActivity(), pulMessageEntitiesList.get(0).threadguid, "talk", System.currentTimeMillis() / 1000L);
                boolean adminMessageExists = false;
                String fullname = "";
                String job_title = "";
                String image_url = "";
                // Only the first message whose sender is "ADMIN" is used for the header; the loop
                // stops at it.
                for (PulMessageEntity entity : pulMessageEntitiesList) {
                    if (entity.sender.equals("ADMIN")) {
                        adminMessageExists = true;
                        fullname = entity.fullname;
                        job_title = entity.job_title;
                        image_url = entity.avatar;
                        break;
                    }
                }
                if (adminMessageExists) {
                    subjectView.setVisibility(View.INVISIBLE);
                    image_admin_avatar.setVisibility(View.VISIBLE);
                    text_personal_message.setVisibility(View.VISIBLE);
                    text_admin_avatar.setVisibility(View.VISIBLE);
                    // Name and job title go on two lines, e.g. a full name and a job title give
                    // "full name\njob title".
                    text_personal_message.setText(fullname + "\n" + job_title);
                    imageLoader.displayImage(image_url, image_admin_avatar, avatarCircleOptions);
                    text_admin_avatar.setText(Utils.getInitials(fullname));
                } else {
                    subjectView.setVisibility(View.VISIBLE);
                    image_admin_avatar.setVisibility(View.INVISIBLE);
                    text_personal_message.setVisibility(View.INVISIBLE);
                    text_admin_avatar.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no messages, the focus goes to the input box so the user can start the
                // thread; the header falls back to the subject view.
                messageText.requestFocus();
                subjectView.setVisibility(View.VISIBLE);
                image_admin_avatar.setVisibility(View.INVISIBLE);
                text_personal_message.setVisibility(View.INVISIBLE);
                text_admin_avatar.setVisibility(View.INVISIBLE);
            }
            // A new adapter is made on every call, so setupThread is also what recovers an adapter
            // that is still null.
            mAdapter = new MessageRecyclerAdapter(getActivity(), pulMessageEntitiesList);
            mRecyclerView.setAdapter(mAdapter);
            // The null checks cover onDestroy running before the posted runnable, since onDestroy
            // sets both fields to null.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null && mAdapter != null) {
                        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    }
                }
            });
            // Each download runs setupThread again; the listeners of the previous run go first.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean scrollingUp;
                int verticalOffset;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Snaps the toolbar when scrolling stops, using the same rules as the listener
                    // added in onStart, and records the scroll state. Nothing happens when the
                    // list is empty.
                    if (mAdapter.getItemCount() != 0) {
                        if (newState == 0) { // ON SCROLL IDLE
                            swipeLayout.setBlockSwiping(false);

                            if (scrollingUp) {
                                if (verticalOffset > top_action_bar.getHeight()) {
                                    toolbarAnimateHide();
                                } else {
                                    LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                    int pos = llm.findFirstCompletelyVisibleItemPosition();
                                    if (pos == 1) {
                                        toolbarAnimateShow();
                                    }
                                }
                            } else {
                                // For example, with a 56 px toolbar, a translationY of -40 is
                                // below -33.6; with more than 56 px scrolled in total, the toolbar
                                // hides.
                                if ((top_action_bar.getTranslationY() < (top_action_bar.getHeight() * -0.6)) && (verticalOffset > top_action_bar.getHeight())) {
                                    toolbarAnimateHide();
                                } else {
                                    LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                    int pos = llm.findFirstCompletelyVisibleItemPosition();
                                    if (pos == 1) {
                                        toolbarAnimateShow();
                                    }
                                }
                            }
                        }
                        currentScrollState = newState;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Pull-to-refresh stays blocked until the next idle state, where
                    // onScrollStateChanged allows it again.
                    swipeLayout.setBlockSwiping(true);
                    verticalOffset += dy;
                    scrollingUp = dy > 0;
                    // The offset is dy minus the current translationY. Toolbar, line view and, when
                    // shown, the no-internet bar all get the same value, so the three stay
                    // stacked. Up-scrolls clamp at minus the toolbar height and down-scrolls clamp
                    // at 0.
                    int toolbarYOffset = (int) (dy - top_action_bar.getTranslationY());
                    // Running hide or show animations are cancelled, so the position set by hand
                    // is not overwritten on the next frames.
                    top_action_bar.animate().cancel();
                    lineView.animate().cancel();
                    if (scrollingUp) {
                        if (toolbarYOffset < top_action_bar.getHeight()) {
                            top_action_bar.setTranslationY(-toolbarYOffset);
                            lineView.setTranslationY(-toolbarYOffset);
                            // The banner follows only while it is visible; a dismissed or online
                            // banner keeps its parked off-screen position.
                            if (noInternetBarVisible) {
                                no_internet_bar.setTranslationY(-toolbarYOffset);
                            }
                        } else {
                            top_action_bar.setTranslationY(-top_action_bar.getHeight());
                            lineView.setTranslationY(-top_action_bar.getHeight());
                            if (noInternetBarVisible) {
                                no_internet_bar.setTranslationY(-top_action_bar.getHeight());
                            }
                        }
                    } else {
                        if (toolbarYOffset < 0) {
                            top_action_bar.setTranslationY(0);
                            lineView.setTranslationY(0);
                            if (noInternetBarVisible) {
                                no_internet_bar.setTranslationY(0);
                            }
                        } else {
                            top_action_bar.setTranslationY(-toolbarYOffset);
                            lineView.setTranslationY(-toolbarYOffset);
                            if (noInternetBarVisible) {
                                no_internet_bar.setTranslationY(-toolbarYOffset);
                            }
                        }
                    }
                }
            });
            // Closed only after the loop, because the Realm results must stay open while they are
            // copied.
            realm.close();
        }
    }

    @Override
    public void onRefresh() {
        userDissmisedNoInternetBar = false;
        ThreadUtils.downloadAllMessageCard(
                this, guid, new GetCampaignMessagesRequestListener() {
                    @Override
                    public void onRequestFinished() {
                        onRefreshCompleted();
                    }

                    @Override
                    public void onRequestFailed() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        swipeLayout.setRefreshing(false);
                                    }
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Can be called from any thread; the work runs on the UI thread. It stops the refresh spinner,
     * reloads this campaign's messages from Realm into the existing adapter, and refreshes the
     * user's avatar.
     */
    public void onRefreshCompleted() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (getActivity() != null) {
                        swipeLayout.setRefreshing(false);
                        // Before setupThread has created an adapter, only the spinner is stopped;
                        // the first download then builds the list itself.
                        if (mAdapter != null) {
                            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
                            realm.refresh();
                            RealmResults<PulRealmMessageEntities> pulRealmMessageEntities = realm.where(PulRealmMessageEntities.class).equalTo("campaignGuid", guid).findAll();
                            pulMessageEntitiesList.clear();
                            for (PulRealmMessageEntities en : pulRealmMessageEntities) {
                                PulMessageEntity messageEntity = new PulMessageEntity(
                                        en.getCampaignGuid(),
                                        en.getThreadGuid(),
                                        en.getGuid(),
                                        en.getSender(),
                                        en.getTime(),
                                        en.getMessage(),
                                        en.getAvatar(),
                                        en.getInitials(),
                                        en.getFullname(),
                                        en.getJobTitle(),
                                        en.getSubject());
                                pulMessageEntitiesList.add(messageEntity);
                            }
                            // The adapter gets the refilled list and redraws every row, because
                            // notifyDataSetChanged gives no finer change information.
                            mAdapter.setData(pulMessageEntitiesList);
                            mAdapter.notifyDataSetChanged();
                            updateUserAvatar();
                            realm.close();
                        }
                    }
                }
            });
        }
    }

    /**
     * Hides the keyboard and, if there is text, shows the "sending" banner and passes a new
     * outgoing message to ThreadUtils. Nothing is sent when no view has focus, because both steps
     * sit inside the focus check.
     */
    private void sendMessage() {
        userDissmisedNoInternetBar = false;
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            // hide the soft keyboard
            inputManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // An empty message is ignored, which also covers pressing send while the box is empty.
            if (!messageToSend.equals("")) {
                sendingText.setText(getString(R.string.pulsate_sending_message));
                sendingText.setVisibility(View.VISIBLE);
                sendingBackground.setVisibility(View.VISIBLE);
                // The outgoing message uses this guid as both campaign and thread guid, has sender
                // "USER" and time 0, and carries the stored user's initials and full name.
                PulMessageEntity entity = new PulMessageEntity(
                        guid,
                        guid,
                        "12gre",
                        "USER",
                        0L,
                        messageToSend,
                        "",
                        initials,
                        full_name,
                        "",
                        "");
                ThreadUtils.sendMessageForCard(this, entity);
            }
        }
    }

    /**
     * Can be called from any thread; the work runs on the UI thread. It reloads the thread from
     * Realm, scrolls to the newest message, switches the banner to "sent", and records the message
     * time on the campaign. It then hides the banner after 2 s and tells the inbox to update.
     */
    public void sendMessageSuccess(final PulMessageEntity messageEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (getActivity() != null) {
                        // Clears the input box once more, in case the user typed between pressing
                        // send and the result coming back.
                        messageText.setText("");
                        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
                        realm.refresh();
                        RealmResults<PulRealmMessageEntities> pulRealmMessageEntities = realm.where(PulRealmMessageEntities.class).equalTo("campaignGuid", guid).findAll();
                        pulMessageEntitiesList.clear();
                        for (PulRealmMessageEntities en : pulRealmMessageEntities) {
                            PulMessageEntity entity = new PulMessageEntity(
                                    en.getCampaignGuid(),
                                    en.getThreadGuid(),
                                    en.getGuid(),
                                    en.getSender(),
                                    en.getTime(),
                                    en.getMessage(),
                                    en.getAvatar(),
                                    en.getInitials(),
                                    en.getFullname(),
                                    en.getJobTitle(),
                                    en.getSubject());
                            pulMessageEntitiesList.add(entity);
                        }
                        // The adapter can still be null if this arrives before the first download
                        // has run setupThread; then only the banner and campaign updates happen.
                        if (mAdapter != null) {
                            mAdapter.setData(pulMessageEntitiesList);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                }
                            });
                        }
                        sendingStatus.setText(getString(R.string.pulsate_message_sent));
                        sendingText.setVisibility(View.INVISIBLE);
                        sendingStatus.setVisibility(View.VISIBLE);
                        // Runs on the UI thread, so the Realm write inside uses a Realm instance
                        // opened on this thread.
                        UpdateCampaignEntity(messageEntity);

                        // One-shot timer: its task cancels the timer first so the timer's thread
                        // ends, then hides all three banner views on the UI thread.
                        final Timer timer = new Timer("mytimer", false);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        sendingStatus.setVisibility(View.INVISIBLE);
                                                        sendingText.setVisibility(View.INVISIBLE);
                                                        sendingBackground.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                thread.start();
                            }
                        };
                        timer.schedule(task, 2000);
                        messageSent = true;
                        // -1 means no card row is known, so the whole inbox is refreshed;
                        // otherwise only the card at that row is updated.
                        if (adapterPosition == -1) {
                            inboxManager.inboxFragmentRefreshInbox();
                        } else {
                            inboxManager.inboxFragmentUpdateCardPosition(adapterPosition);
                        }
                        realm.close();
                    }
                }
            });
        }
    }

    /**
     * Can be called from any thread; the work runs on the UI thread. After 1 s the banner switches
     * to "failed". After 3 s the banner is hidden and the unsent text goes back into the input
     * box.
     */
    public void sendMessageFailure() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (getActivity() != null) {
                        // Each timer cancels itself inside its task, so its thread stops after the
                        // single run.
                        final Timer timer2 = new Timer("mytimer2", false);
                        TimerTask task2 = new TimerTask() {
                            @Override
                            public void run() {
                                timer2.cancel();
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        sendingStatus.setText(getString(R.string.pulsate_message_failed));
                                                        sendingText.setVisibility(View.INVISIBLE);
                                                        sendingStatus.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                thread.start();
                            }
                        };
                        timer2.schedule(task2, 1000);

                        final Timer timer = new Timer("mytimer", false);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        sendingStatus.setVisibility(View.INVISIBLE);
                                                        sendingText.setVisibility(View.INVISIBLE);
                                                        sendingBackground.setVisibility(View.INVISIBLE);
                                                        // Puts the text back so the user can send it again;
                                                        // this also makes the send button visible through
                                                        // the text watcher.
                                                        messageText.setText(messageToSend);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                thread.start();
                            }
                        };
                        timer.schedule(task, 3000);
                    }
                }
            });
        }
    }

    /**
     * Sets lastMessageAt on the campaign whose guid matches the message's campaign guid. Only the
     * first match is changed, and nothing happens when none matches. The write runs inside a
     * transaction because Realm objects can only be changed inside one.
     */
    private void UpdateCampaignEntity(PulMessageEntity messageEntity) {
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        RealmResults<PulRealmCampaignEntities> pulCampaignEntitiesList = realm.where(PulRealmCampaignEntities.class).equalTo("guid", messageEntity.campaignguid).findAll();
        if (!pulCampaignEntitiesList.isEmpty()) {
            PulRealmCampaignEntities entity = pulCampaignEntitiesList.get(0);
            realm.beginTransaction();
            entity.setLastMessageAt(messageEntity.time);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Shows the stored user's avatar, choosing one of three cases. An avatar string without the
     * "anony" marker is loaded as a circular image. A real first name gives text initials.
     * Otherwise a tinted generic account icon is shown.
     */
    public void updateUserAvatar() {
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        final RealmResults<PulRealmUserEntities> usersList = realm.where(PulRealmUserEntities.class).findAll();
        if (!usersList.isEmpty()) {
            // The same URL is loaded again on each call; the memory and disk caches set in
            // setupImageLoader avoid fetching it again.
            if (!usersList.first().getAvatar().contains("anony")) {
                imageLoader.displayImage(usersList.first().getAvatar(), userAvatar, avatarCircleOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load hides the image view, so the text initials underneath stay
                        // visible; a finished load shows it again.
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                // A first name that is empty, a single space or "Unknown User" does not count as a
                // real name. In those cases the generic icon is used instead of initials.
                if (!usersList.first().getFirstName().equals("") && !(usersList.first().getFirstName().equals(" ")) && !(usersList.first().getFirstName().equals("Unknown User"))) {
                    // The image view is hidden so the initials in userTextAvatar show through.
                    userAvatar.setVisibility(View.INVISIBLE);
                    userTextAvatar.setText(Utils.getInitials(usersList.first().getFirstName() + " " + usersList.first().getLastName()));
                } else {
                    // Icon fallback: a generic account icon tinted with the anonymous-user color,
                    // made visible over the text avatar.
                    userAvatar.setImageResource(R.drawable.ic_account_white_24dp);
                    int color = ContextCompat.getColor(getActivity(), R.color.pulsate_anonymous_talk_icon_color);
                    PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
                    userAvatar.getDrawable().setColorFilter(color, mMode);
                    userAvatar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no user record at all, the same tinted generic icon is used.
            userAvatar.setImageResource(R.drawable.ic_account_white_24dp);
            int color = ContextCompat.getColor(getActivity(), R.color.pulsate_anonymous_talk_icon_color);
            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
            userAvatar.getDrawable().setColorFilter(color, mMode);
            userAvatar.setVisibility(View.VISIBLE);
        }
        realm.close();
    }
}
