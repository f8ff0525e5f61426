/*
 * Shows one message thread and lets the user reply to it; when threadGuid is "-1" it instead
 * composes a new thread, starting from a category picker. In onCreate the fragment restores the
 * origin card's bounds and gets the InboxManager. onCreateView inflates and wires the views.
 * onStart starts a connectivity poll, loads the thread from Realm through handleIntent, and runs
 * the entry animation from the card bounds. Downloads go through ThreadUtils, and their results
 * are re-read from Realm into pulMessageEntitiesList, the list behind MessageRecyclerAdapter. The
 * public send-result methods hop to the UI thread and drive a status banner with one-shot timers,
 * while a scroll listener slides the top bar, divider and no-internet bar together.
 */
package com.obvora.internal.inbox.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.obvora.internal.entities.PulTalkEntity;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.inbox.thread.message.MessageRecyclerAdapter;
import com.obvora.internal.realmdatabase.PulRealmMessageEntities;
import com.obvora.internal.realmdatabase.PulRealmTalkEntities;
import com.obvora.internal.realmdatabase.PulRealmUserEntities;
import com.obvora.internal.request.listener.GetThreadMessagesRequestListener;
import com.obvora.internal.util.AnimationHelper;
import com.obvora.internal.util.NoSelectionSpinner;
import com.obvora.internal.util.PulsateSwipeRefreshLayout;
import com.obvora.internal.util.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Listens to the category spinner, which is only populated in compose mode, and to
 * swipe-to-refresh. The InboxManager holds a reference to this fragment only between onResume and
 * onPause.
 */
public final class ThreadFragment extends Fragment implements AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Duration passed to both AnimationHelper constructors in onStart.
     */
    private static final int ANIM_DURATION = 300;
    /**
     * "-1" selects compose mode in handleIntent, and any other value is looked up in Realm by
     * guid. After a new thread is created it is replaced with the server's guid, so refresh and
     * saved state then target that thread.
     */
    public String threadGuid = "";
    private PulsateSwipeRefreshLayout swipeLayout;
    private RelativeLayout top_action_bar;
    private int currentScrollState;
    private RecyclerView mRecyclerView;
    /**
     * When true, the scroll listener moves the no-internet bar together with the top bar instead
     * of leaving it where it is.
     */
    private boolean noInternetBarVisible = false;
    /**
     * While true, the connectivity timer tick skips all bar updates. It is reset to false by
     * sendMessage, createNewThread, onRefresh and by the timer itself whenever a connection is
     * found.
     */
    private boolean userDissmisedNoInternetBar = false;
    private MessageRecyclerAdapter mAdapter;
    private InboxManager inboxManager;
    private View lineView;
    /**
     * The four thumbnail fields hold the screen bounds of the card that opened this thread. When
     * all four are zero, onStart uses the full-screen start animation instead of growing from the
     * card.
     */
    private int thumbnailTop;
    private int thumbnailLeft;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private AnimationHelper animationhelper;
    private int mLeftDelta;
    private int mTopDelta;
    private float mWidthScale;
    private float mHeightScale;
    /**
     * Starts true and turns false once a stored thread is found or a new thread is created.
     * startSending uses it to choose between creating a thread and replying, and
     * refreshMessagesFromServer skips the download while it is true.
     */
    private boolean newTread = true;
    /**
     * Set by setupThread and replaced by onRefreshCompleted. sendMessage reads its guid and
     * sendMessageSuccess resets its unread count.
     */
    private PulTalkEntity threadEntity = null;
    private EditText messageText;
    private ImageButton sendBtn;
    private ImageView image_admin_avatar;
    private TextView text_admin_avatar;
    private TextView text_personal_message;
    private TextView userTextAvatar;
    private ImageView userAvatar;
    private ImageView menu_background_1;
    private ImageView menu_background_2;
    private ImageView menu_background_3;
    private ImageView menu_back_arrow;
    private EditText other_txt;
    /**
     * Shared backing list for the adapter. The load paths clear and refill it from Realm, and
     * sendMessageSuccess appends to it, so every change must be followed by a notify on mAdapter.
     */
    private final List<PulMessageEntity> pulMessageEntitiesList = new ArrayList<>();
    /**
     * Captured from the input before the field is cleared, so onFinishSendingFailure can put the
     * text back for a retry.
     */
    private String messageToSend = "";
    /**
     * initials and full_name are copied into each outgoing reply, and a non-empty full_name
     * overrides the server's fullname in addNewThreadToDatabase.
     */
    private String initials = "";
    private String full_name = "";
    private CoordinatorLayout parentLayout;
    private NoSelectionSpinner categorySpinner;
    /**
     * Index shared by categoriesValues and categoriesStrings. The last index means the subject is
     * typed into other_txt rather than taken from the list.
     */
    private int selectedCategory;
    private TextView subjectText;
    private ProgressBar progressBar;
    /**
     * Parallel resource arrays: the entry at an index in categoriesValues is what is sent as the
     * category, and the entry at the same index in categoriesStrings is the visible label and
     * default subject.
     */
    private String[] categoriesValues;
    private String[] categoriesStrings;
    private boolean needsRefresh = false;
    /**
     * Holds the poll timer so onStop can cancel it; onStart creates a new one on every start.
     */
    private Timer checkInternetTimer;
    /**
     * Kept so that a second setupThread call (after a new thread is created) can remove the old
     * listener before adding a new one.
     */
    private RecyclerView.OnScrollListener toolbarScrollListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions avatarCircleOptions;
    private TextView midText;
    private RelativeLayout no_internet_bar;
    private ImageView no_internet_bar_close;
    private TextView sendingText;
    private TextView sendingStatus;
    private ImageView sendingBackground;
    /**
     * Whether the composer bar is shown. The avatar image load only makes userAvatar visible when
     * this is true.
     */
    private boolean bottomVisible = true;
    private View lineview;
    private ImageView whitebg;
    /**
     * Position of the originating inbox card. -1 makes a successful send refresh the whole inbox
     * instead of updating that one card.
     */
    private int adapterPosition;

    //set thread guid and the on-screen bounds of the originating card
    public void setData(String threadGuid, int screenLocationLeft, int screenLocationTop, int viewHeight, int viewWidth, int adapterPosition) {
        // The caller must set these before the fragment starts. onStart reads them for the entry
        // animation, and onSaveInstanceState writes them under the same keys onCreate reads back.
        this.thumbnailTop = screenLocationTop;
        this.thumbnailLeft = screenLocationLeft;
        this.thumbnailWidth = viewWidth;
        this.thumbnailHeight = viewHeight;
        this.threadGuid = threadGuid;
        this.adapterPosition = adapterPosition;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys fall back to values that pick the no-card paths: zero bounds give the
        // full-screen animation, "-1" gives compose mode, and -1 gives a full inbox refresh after
        // sending.
        if (savedInstanceState != null) {
            //restore fragment state
            thumbnailTop = savedInstanceState.getInt("screenLocationTop", 0);
            thumbnailLeft = savedInstanceState.getInt("screenLocationLeft", 0);
            thumbnailWidth = savedInstanceState.getInt("viewWidth", 0);
            thumbnailHeight = savedInstanceState.getInt("viewHeight", 0);
            threadGuid = savedInstanceState.getString("threadGuid", "-1");
            adapterPosition = savedInstanceState.getInt("adapterPosition", -1);
        }
        // Obtained here so the manager exists before onResume registers this fragment with it.
        inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();
        // Must run before onCreateView, because setupViews calls updateUserAvatar, which uses
        // imageLoader and avatarCircleOptions.
        setupImageLoader();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must stay identical to the ones read in onCreate, or restored fragments fall
        // back to the defaults there.
        outState.putInt("screenLocationTop", thumbnailTop);
        outState.putInt("screenLocationLeft", thumbnailLeft);
        outState.putInt("viewWidth", thumbnailWidth);
        outState.putInt("viewHeight", thumbnailHeight);
        outState.putString("threadGuid", threadGuid);
        outState.putInt("adapterPosition", adapterPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews must run first, since the listener setup, keyboard hiding and tinting all use
        // the fields it assigns.
        View view = inflater.inflate(R.layout.activity_thread_fragment, container, false);
        setupViews(view);
        setupViewListeners();
        setupUI(view.findViewById(R.id.parent_layout));
        setColors();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters so the manager stops calling into a fragment that is no longer in the
        // foreground.
        inboxManager.setThreadFragment(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the manager for as long as it is resumed.
        inboxManager.setThreadFragment(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the cancel in onStop, so at most one poll timer from this fragment runs
        // while it is started.
        startCheckInternetTimer();
        handleIntent();
        // All-zero bounds, the defaults when no card was given, select the fixed full-screen
        // start. Example: a card at left 40, top 300, 1000x400 sums to 1740 and takes the measured
        // branch.
        if (this.thumbnailTop + this.thumbnailLeft + this.thumbnailWidth + this.thumbnailHeight == 0) {
            // A top-left origin and the display size are passed, because there is no card position
            // to start from.
            int[] screenLocation = new int[]{0, 0};
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            animationhelper = new AnimationHelper(parentLayout, ANIM_DURATION, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, screenLocation, size);
            animationhelper.runStartAnimation(new Runnable() {
                @Override
                public void run() {

                }
            });
        } else {
            //wait until the layout is measured before computing positions
            ViewTreeObserver observer = parentLayout.getViewTreeObserver();
            // Geometry is read in a pre-draw callback because the parent has no width, height or
            // screen position until it has been laid out.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //remove observer to prevent a loop
                    parentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Calculate the scaling required for the view to animate.
                    int[] screenLocation = new int[2];
                    parentLayout.getLocationOnScreen(screenLocation);
                    // Example: card at (40, 300) sized 1000x400, parent at (0, 0) sized 1080x1920
                    // gives deltas 40 and 300 and scales of about 0.926 and 0.208.
                    mLeftDelta = thumbnailLeft - screenLocation[0];
                    mTopDelta = thumbnailTop - screenLocation[1];
                    mWidthScale = (float) thumbnailWidth / parentLayout.getWidth();
                    mHeightScale = (float) thumbnailHeight / parentLayout.getHeight();

                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);

                    // Unlike the zero-bounds case, this passes the card bounds and the parent's
                    // measured screen location.
                    animationhelper = new AnimationHelper(parentLayout, ANIM_DURATION, thumbnailLeft, thumbnailTop, thumbnailHeight, thumbnailWidth, screenLocation, size);

                    animationhelper.runStartAnimation(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulling the field makes the next onStart build a new timer rather than reuse the
        // cancelled one.
        if (checkInternetTimer != null) {
            checkInternetTimer.cancel();
            checkInternetTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the keyboard-hiding touch listeners that setupUI attached to the whole view tree.
        removeOnTouchListeners(parentLayout);
        if (mAdapter != null) {
            // Swaps in an empty list and notifies, so the adapter reports no items before it is
            // detached from the RecyclerView.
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
        // Clears the manager's reference before the field itself is nulled.
        inboxManager.setThreadFragment(null);
        inboxManager = null;
        threadEntity = null;
        animationhelper = null;
        imageLoader = null;
        avatarCircleOptions = null;
        progressBar.setOnClickListener(null);
        progressBar.setIndeterminate(false);
        progressBar = null;
        parentLayout.removeAllViews();
    }

    /**
     * Looks up every view, gives the list a vertical LinearLayoutManager and sets the refresh
     * colours. It hides the admin initials, the user avatar and the subject until data decides
     * what to show. updateUserAvatar here needs imageLoader from onCreate.
     */
    private void setupViews(View view) {

        swipeLayout = (PulsateSwipeRefreshLayout) view.findViewById(R.id.listView_swipe);
        swipeLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours.
        swipeLayout.setColorSchemeResources(android.R.color.black, android.R.color.darker_gray, android.R.color.white, android.R.color.black);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        top_action_bar = (RelativeLayout) view.findViewById(R.id.top_action_bar);
        messageText = (EditText) view.findViewById(R.id.messageText);
        categorySpinner = (NoSelectionSpinner) view.findViewById(R.id.categorySpinner);
        subjectText = (TextView) view.findViewById(R.id.subjectTxt);
        sendBtn = (ImageButton) view.findViewById(R.id.sendBtn);
        userTextAvatar = (TextView) view.findViewById(R.id.text_avatar);
        userAvatar = (ImageView) view.findViewById(R.id.user_avatar);
        menu_background_1 = (ImageView) view.findViewById(R.id.menu_background);
        menu_background_2 = (ImageView) view.findViewById(R.id.menu_background_2);
        menu_background_3 = (ImageView) view.findViewById(R.id.menu_background_3);
        other_txt = (EditText) view.findViewById(R.id.other_txt);
        menu_back_arrow = (ImageView) view.findViewById(R.id.menu_back_arrow);
        sendingStatus = (TextView) view.findViewById(R.id.sending_status);
        sendingText = (TextView) view.findViewById(R.id.sending_textview);
        sendingBackground = (ImageView) view.findViewById(R.id.sending_background);
        lineview = view.findViewById(R.id.view);
        whitebg = (ImageView) view.findViewById(R.id.white_bg);
        midText = (TextView) view.findViewById(R.id.textView_mid_message);
        parentLayout = (CoordinatorLayout) view.findViewById(R.id.parent_layout);
        image_admin_avatar = (ImageView) view.findViewById(R.id.image_admin_avatar);
        text_personal_message = (TextView) view.findViewById(R.id.text_personal_message);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        text_admin_avatar = (TextView) view.findViewById(R.id.text_admin_avatar);
        no_internet_bar = (RelativeLayout) view.findViewById(R.id.no_internet_bar);
        no_internet_bar_close = (ImageView) view.findViewById(R.id.no_internet_bar_close);
        lineView = view.findViewById(R.id.view2);
        // The admin initials and the user image stay invisible until a load path or
        // updateUserAvatar chooses to show them.
        text_admin_avatar.setVisibility(View.INVISIBLE);
        userAvatar.setVisibility(View.INVISIBLE);
        updateUserAvatar();
        subjectText.setText("");
        subjectText.setVisibility(View.INVISIBLE);
    }

    private void setupViewListeners() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendMessage();
            }
        });

        menu_back_arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Below API 21 the pressed look is set by hand. Popping the back stack then closes
                // this fragment.
                if (Build.VERSION.SDK_INT < 21) {
                    v.setBackgroundResource(R.drawable.nav_bar_arrow_click);
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        messageText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button appears only while the reply field holds at least one character.
                if (s.length() > 0) {
                    sendBtn.setVisibility(View.VISIBLE);
                } else {
                    sendBtn.setVisibility(View.INVISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        other_txt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Typing a custom subject reveals the composer and hides the middle hint text.
            // Clearing the field hides the composer again, so an "other" thread cannot be composed
            // without a subject.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    midText.setVisibility(View.GONE);
                    SetBottomVisible();
                } else {
                    midText.setVisibility(View.VISIBLE);
                    SetBottomGone();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Posted so it runs after layout, when the top bar has a height. Example: with a 168 px
        // bar on API 21+, the refresh spinner starts at 99 and ends at 183, and the list gets 183
        // px top padding so its first item is not under the bar.
        top_action_bar.post(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    swipeLayout.setProgressViewOffset(false, (top_action_bar.getHeight() / 2) + 15, top_action_bar.getHeight() + 15);
                } else {
                    swipeLayout.setProgressViewOffset(false, (top_action_bar.getHeight() / 2), top_action_bar.getHeight());
                }
                mRecyclerView.setPadding(0, top_action_bar.getHeight() + 15, 0, 10);
            }
        });

        no_internet_bar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the bar slides it up by its own top plus the bar height, which puts it
                // above the visible area.
                no_internet_bar.animate().translationY(-no_internet_bar.getTop() - top_action_bar.getHeight()).setDuration(350);
            }
        });

        // Posted so getTop is known, which places the bar off screen at start. Example: top 168
        // and bar height 168 give a translation of -336.
        no_internet_bar.post(new Runnable() {
            public void run() {
                no_internet_bar.setVisibility(View.INVISIBLE);
                no_internet_bar.setTranslationY(-no_internet_bar.getTop() - top_action_bar.getHeight());
            }
        });
    }

    /**
     * Tints the back arrow, send button and bar close icon with SRC_ATOP, so each icon's shape
     * keeps its alpha but takes the configured colour.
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

        color = ContextCompat.getColor(getActivity(), R.color.pulsate_close_button_color);
        drawable = no_internet_bar_close.getDrawable();
        drawable.setColorFilter(color, mMode);
        no_internet_bar_close.setImageDrawable(drawable);
    }

    private void setupImageLoader() {
        imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();
        // A corner radius of 360 makes square avatars up to 720 px across display as circles.
        // Results are cached in memory and on disk.
        avatarCircleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(360)).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Walks the view tree recursively. Every view except EditTexts gets a touch listener that
     * hides the keyboard, so tapping outside an input dismisses it. Returning false leaves the
     * touch to the view's normal handling.
     */
    private void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Mirror of setupUI, used during onDestroy to drop those touch listeners from the whole tree.
     */
    private void removeOnTouchListeners(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                removeOnTouchListeners(innerView);
            }
        }
    }

    /**
     * First check after 3 s, then every 5 s, on a non-daemon timer thread. The timer cancels
     * itself once the fragment is no longer attached to an activity, and onStop cancels it.
     */
    private void startCheckInternetTimer() {
        // false makes the timer thread non-daemon, so cancelling it is what ends the thread.
        final Timer timer = new Timer("mytimer", false);
        checkInternetTimer = timer;
        TimerTask task = new TimerTask() {
            public void run() {
                // Runs on the timer thread. Once the fragment is detached, it cancels the task,
                // cancels the timer and purges it, so polling stops even if onStop never ran.
                if (getActivity() == null) {
                    this.cancel();
                    timer.cancel();
                    timer.purge();
                } else {
                    // View changes must happen on the main thread. Attachment is checked again
                    // there because the hop is asynchronous.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !userDissmisedNoInternetBar) {
                                if (!Utils.hasInternetConnection(getActivity())) {
                                    noInternetBarVisible = true;
                                    no_internet_bar.setVisibility(View.VISIBLE);
                                    // Only starts an animation when the bar is not already aligned
                                    // with the top bar's current offset, which avoids restarting
                                    // it on every five-second tick while offline.
                                    if (no_internet_bar.getTranslationY() != top_action_bar.getTranslationY() + 0) {
                                        no_internet_bar.animate().translationY(0 + top_action_bar.getTranslationY()).setDuration(350);
                                    }
                                } else {
                                    // Back online: clears the dismissal flag and slides the bar
                                    // out of view.
                                    userDissmisedNoInternetBar = false;
                                    noInternetBarVisible = false;
                                    no_internet_bar.animate().translationY(-no_internet_bar.getTop() - top_action_bar.getHeight()).setDuration(350);
                                }
                            }
                        }
                    });
                }
            }
        };
        // First tick after 3000 ms, then one every 5000 ms.
        timer.schedule(task, 3000, 5000);
    }

    /**
     * Runs on every onStart and chooses between compose mode and showing an existing thread.
     */
    private void handleIntent() {
        // Shows the offline bar right away instead of waiting three seconds for the first timer
        // tick.
        if (!Utils.hasInternetConnection(getActivity())) {
            noInternetBarVisible = true;
            no_internet_bar.setVisibility(View.VISIBLE);
            no_internet_bar.animate().translationY(0 + top_action_bar.getTranslationY()).setDuration(350);
        }

        // Compose mode. There is nothing to download, so the progress bar hides at once, the
        // category spinner is filled from resources, and the composer stays hidden until a
        // category is chosen in onItemSelected.
        if (threadGuid.equals("-1")) {
            bottomVisible = false;
            progressBar.setVisibility(View.GONE);
            subjectText.setText(getString(R.string.pulsate_new_message_title_label));
            subjectText.setVisibility(View.VISIBLE);
            categoriesValues = getResources().getStringArray(R.array.categories_values);
            categoriesStrings = getResources().getStringArray(R.array.categories_strings);
            // The closed spinner uses the light item layout and its dropdown uses the dark one.
            ArrayAdapter<String> categoriesSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_light);
            categoriesSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item_dark);
            categoriesSpinnerAdapter.addAll(categoriesStrings);
            categorySpinner.setAdapter(categoriesSpinnerAdapter);
            categorySpinner.setOnItemSelectedListener(this);
            menu_background_3.setVisibility(View.GONE);
            other_txt.setVisibility(View.GONE);
            categoryArrowVisible(View.VISIBLE);
            updateUserAvatar();
            SetBottomGone();
        } else {
            // refresh() makes this Realm instance see writes committed from other threads before
            // the query. The instance is closed at the end of this branch.
            Realm uiRealm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            uiRealm.refresh();
            RealmResults<PulRealmTalkEntities> pulRealmTalkEntities = uiRealm.where(PulRealmTalkEntities.class).equalTo("guid", threadGuid).findAll();
            // Only a guid found in Realm switches to thread mode. Clearing newTread makes sends go
            // to the existing thread, and the compose widgets are hidden.
            if (!pulRealmTalkEntities.isEmpty()) {
                newTread = false;
                categorySpinner.setVisibility(View.GONE);
                menu_background_2.setVisibility(View.GONE);
                other_txt.setVisibility(View.GONE);
                menu_background_3.setVisibility(View.GONE);
                midText.setVisibility(View.GONE);
                categoryArrowVisible(View.GONE);
                PulRealmTalkEntities realmTalk = pulRealmTalkEntities.first();
                // Copies the Realm object's values into a PulTalkEntity, so the data stays usable
                // after uiRealm is closed.
                PulTalkEntity talkEntity = new PulTalkEntity(realmTalk.getCreatedAt(), realmTalk.getGuid(), realmTalk.getUserMessagesUnread(), realmTalk.isBothReplied(),
                        realmTalk.getLastMessagesArray(), realmTalk.getAdminObject(), realmTalk.getUserObject());
                setupThread(talkEntity);
            }
            uiRealm.close();
        }
    }

    /**
     * Starts the message download and then, without waiting for it, resets the unread count,
     * records the visit, hides the notification, sets the subject and installs a new scroll
     * listener. Both download outcomes rebuild the list from Realm, so stored messages still show
     * when the request fails.
     */
    private void setupThread(final PulTalkEntity threadEntity) {
        ThreadUtils.downloadAllMessage(this, threadEntity.guid, new GetThreadMessagesRequestListener() {
            @Override
            public void onRequestFinished() {
                // Neither outcome assumes it is on the main thread. Each posts to the UI thread
                // and re-checks attachment, because the fragment may be detached by the time the
                // request finishes.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                Realm uiRealm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
                                uiRealm.refresh();
                                // Each Realm message is copied into a plain PulMessageEntity,
                                // because the list must stay readable after uiRealm.close().
                                RealmResults<PulRealmMessageEntities> pulRealmMessageEntities = uiRealm.where(PulRealmMessageEntities.class).equalTo("threadGuid", threadEntity.guid).findAll();
                                pulMessageEntitiesList.clear();
                                for (PulRealmMessageEntities realmMessage : pulRealmMessageEntities) {
                                    PulMessageEntity message = new PulMessageEntity(realmMessage.getCampaignGuid(), realmMessage.getThreadGuid(),
                                            realmMessage.getGuid(), realmMessage.getSender(), realmMessage.getTime(), realmMessage.getMessage(), realmMessage.getAvatar(), realmMessage.getInitials(),
                                            realmMessage.getFullname(), realmMessage.getJobTitle(), realmMessage.getSubject());
                                    pulMessageEntitiesList.add(message);
                                }
                                updateUserAvatar();
                                // The first message with sender "ADMIN" supplies the header's
                                // name, job title and avatar; break keeps the first such match.
                                // With no admin message, the first message's subject is shown
                                // instead.
                                if (!pulMessageEntitiesList.isEmpty()) {
                                    boolean showAdmin = false;
                                    String fullname = "", job_title = "", image_url = "";
                                    for (PulMessageEntity message : pulMessageEntitiesList) {
                                        if (message.sender.equals("ADMIN")) {
                                            showAdmin = true;
                                            fullname = message.fullname;
                                            job_title = message.job_title;
                                            image_url = message.avatar;
                                            break;
                                        }
                                    }
                                    if (showAdmin) {
                                        subjectText.setVisibility(View.INVISIBLE);
                                        image_admin_avatar.setVisibility(View.VISIBLE);
                                        text_personal_message.setVisibility(View.VISIBLE);
                                        text_admin_avatar.setVisibility(View.VISIBLE);
                                        // An empty job title shows only the name; otherwise the
                                        // name and title are shown on two lines.
                                        if (job_title.equals("")) {
                                            text_personal_message.setText(fullname);
                                        } else {
                                            text_personal_message.setText(fullname + "\n" + job_title);
                                        }
                                        imageLoader.displayImage(image_url, image_admin_avatar, avatarCircleOptions);
                                        text_admin_avatar.setText(Utils.getInitials(fullname));
                                    } else {
                                        subjectText.setVisibility(View.VISIBLE);
                                        subjectText.setText(pulMessageEntitiesList.get(0).subject);
                                        image_admin_avatar.setVisibility(View.INVISIBLE);
                                        text_personal_message.setVisibility(View.INVISIBLE);
                                        text_admin_avatar.setVisibility(View.INVISIBLE);
                                    }
                                }
                                // A new adapter is created over the shared list on each load.
                                mAdapter = new MessageRecyclerAdapter(getActivity(), pulMessageEntitiesList);
                                mRecyclerView.setAdapter(mAdapter);
                                // The list is hidden until after layout; then it jumps to the last
                                // item and is shown, so the user never sees it scroll from the
                                // top. Example: 12 messages scroll to position 11.
                                mRecyclerView.post(new Runnable() {
                                    public void run() {
                                        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                                mRecyclerView.setVisibility(View.INVISIBLE);
                                uiRealm.close();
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
                                // The failure path shows the offline bar when there is no
                                // connection, then still fills the list from what Realm already
                                // holds.
                                if (!Utils.hasInternetConnection(getActivity())) {
                                    noInternetBarVisible = true;
                                    no_internet_bar.setVisibility(View.VISIBLE);
                                    no_internet_bar.animate().translationY(0 + top_action_bar.getTranslationY()).setDuration(350);
                                }
                                Realm uiRealm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
                                uiRealm.refresh();
                                RealmResults<PulRealmMessageEntities> pulRealmMessageEntities = uiRealm.where(PulRealmMessageEntities.class).equalTo("threadGuid", threadEntity.guid).findAll();
                                pulMessageEntitiesList.clear();
                                for (PulRealmMessageEntities realmMessage : pulRealmMessageEntities) {
                                    PulMessageEntity message = new PulMessageEntity(realmMessage.getCampaignGuid(), realmMessage.getThreadGuid(),
                                            realmMessage.getGuid(), realmMessage.getSender(), realmMessage.getTime(), realmMessage.getMessage(), realmMessage.getAvatar(), realmMessage.getInitials(),
                                            realmMessage.getFullname(), realmMessage.getJobTitle(), realmMessage.getSubject());
                                    pulMessageEntitiesList.add(message);
                                }
                                uiRealm.where(PulRealmUserEntities.class).findAll();
                                if (!pulMessageEntitiesList.isEmpty()) {
                                    boolean showAdmin = false;
                                    String fullname = "", job_title = "", image_url = "";
                                    for (PulMessageEntity message : pulMessageEntitiesList) {
                                        if (message.sender.equals("ADMIN")) {
                                            showAdmin = true;
                                            fullname = message.fullname;
                                            job_title = message.job_title;
                                            image_url = message.avatar;
                                            break;
                                        }
                                    }
                                    // Same header rule as the success path: the first ADMIN
                                    // message's sender details, otherwise the subject view.
                                    if (showAdmin) {
                                        subjectText.setVisibility(View.INVISIBLE);
                                        image_admin_avatar.setVisibility(View.VISIBLE);
                                        text_personal_message.setVisibility(View.VISIBLE);
                                        text_admin_avatar.setVisibility(View.VISIBLE);
                                        if (job_title.equals("")) {
                                            text_personal_message.setText(fullname);
                                        } else {
                                            text_personal_message.setText(fullname + "\n" + job_title);
                                        }
                                        imageLoader.displayImage(image_url, image_admin_avatar, avatarCircleOptions);
                                        text_admin_avatar.setText(Utils.getInitials(fullname));
                                    } else {
                                        subjectText.setVisibility(View.VISIBLE);
                                        image_admin_avatar.setVisibility(View.INVISIBLE);
                                        text_personal_message.setVisibility(View.INVISIBLE);
                                    }
                                }
                                mAdapter = new MessageRecyclerAdapter(getActivity(), pulMessageEntitiesList);
                                mRecyclerView.setAdapter(mAdapter);
                                mRecyclerView.post(new Runnable() {
                                    public void run() {
                                        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                                mRecyclerView.setVisibility(View.INVISIBLE);
                                uiRealm.close();
                            }
                        }
                    });
                }
            }
        });

        // The opened thread counts as read locally, whatever the download returns.
        threadEntity.usermessagesunread = 0;
        // Milliseconds divided by 1000 gives whole seconds. Example: 12345678 ms becomes 12345.
        Utils.saveUserAction(getActivity(), threadEntity.guid, "talk", (System.currentTimeMillis() / 1000));
        if (inboxManager != null) {
            inboxManager.hideThreadNotification(threadEntity.guid);
        }

        // Stored so sendMessage and sendMessageSuccess can reach the current thread.
        this.threadEntity = threadEntity;
        subjectText.setText(threadEntity.subject);
        midText.setVisibility(View.GONE);

        // setupThread can run twice, after a new thread is created, so the old listener is removed
        // to keep listeners from stacking.
        if (toolbarScrollListener != null) {
            mRecyclerView.removeOnScrollListener(toolbarScrollListener);
        }
        toolbarScrollListener = new RecyclerView.OnScrollListener() {
            // scrollingUp records the sign of the last dy, where positive means moving toward
            // later items. verticalOffset sums dy since this listener was created.
            boolean scrollingUp;
            int verticalOffset;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // There is nothing to snap when no adapter is attached or it has no items.
                if (mAdapter == null || mAdapter.getItemCount() == 0) {
                    return;
                }

                // On idle, pull-to-refresh is allowed again and the bar snaps. While moving
                // forward it hides once more than one bar height has been scrolled; otherwise it
                // shows only when item 1 is the first fully visible item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    swipeLayout.setBlockSwiping(false);
                    if (scrollingUp) {
                        if (verticalOffset > top_action_bar.getHeight()) {
                            toolbarAnimateHide();
                        } else {
                            LinearLayoutManager manager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
                            if (manager.findFirstCompletelyVisibleItemPosition() == 1) {
                                toolbarAnimateShow();
                            }
                        }
                    } else {
                        // Moving backward, it hides only when the bar is more than 60 percent off
                        // screen and more than one bar height has been scrolled. Example: bar 168,
                        // translation -110 (below -100.8), offset 500, so it hides.
                        if (top_action_bar.getTranslationY() < top_action_bar.getHeight() * -0.6 && verticalOffset > top_action_bar.getHeight()) {
                            toolbarAnimateHide();
                        } else {
                            LinearLayoutManager manager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
                            if (manager.findFirstCompletelyVisibleItemPosition() == 1) {
                                toolbarAnimateShow();
                            }
                        }
                    }
                }
                currentScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is blocked while the list moves, so the swipe layout does not
                // take the drag; it is released on idle.
                swipeLayout.setBlockSwiping(true);
                verticalOffset += dy;
                scrollingUp = dy > 0;

                // The new offset is this frame's dy minus the bar's current translation. Example:
                // translation -40 and dy 30 give 70, so the bar goes to -70. Once the offset
                // reaches the bar height, the bar is clamped fully hidden.
                int toolbarYOffset = (int) (dy - top_action_bar.getTranslationY());
                // Stops any running show or hide animation, so it does not fight the translations
                // set by hand below.
                top_action_bar.animate().cancel();
                lineView.animate().cancel();

                if (scrollingUp) {
                    if (toolbarYOffset < top_action_bar.getHeight()) {
                        top_action_bar.setTranslationY(-toolbarYOffset);
                        lineView.setTranslationY(-toolbarYOffset);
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
                    // Moving backward, a negative offset would push the bar below its rest
                    // position, so it is pinned at 0. Example: translation -20 and dy -30 give
                    // -10, so it resets to 0.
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
        };
        mRecyclerView.addOnScrollListener(toolbarScrollListener);
    }

    /**
     * Hides the keyboard, takes the typed text, clears the field and shows the sending banner
     * before dispatching. Empty input does nothing, but whitespace-only text is not equal to ""
     * and is sent.
     */
    public void SendMessage() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // to hide soft keyboard
        }
        messageText.clearFocus();
        messageToSend = messageText.getText().toString();
        if (!messageToSend.equals("")) {
            messageText.setText("");
            sendingText.setText(getString(R.string.pulsate_sending_message));
            sendingText.setVisibility(View.VISIBLE);
            sendingBackground.setVisibility(View.VISIBLE);
            startSending();
        }
    }

    private void startSending() {
        // Compose mode creates a thread with the text as its first message; otherwise it replies
        // to threadEntity.
        if (!newTread) {
            sendMessage();
        } else {
            createNewThread();
        }
    }

    private void sendMessage() {
        userDissmisedNoInternetBar = false;
        // The outgoing entity is marked as sent by USER, with time 0 and a fixed literal guid, and
        // carries this fragment's initials and full name.
        final PulMessageEntity pulMessageEntities = new PulMessageEntity("", threadEntity.guid, "12gre", "USER", 0L, messageToSend, "", initials, full_name, "", "");
        ThreadUtils.sendMessage(this, pulMessageEntities);
    }

    /**
     * Public result entry point. It posts to the UI thread, appends the sent message, notifies the
     * adapter and then runs a banner timeline: at 1 s the sending text becomes the sent status,
     * and at 2 s the whole banner hides. Each one-shot timer cancels itself when it fires so its
     * thread can end.
     */
    public void sendMessageSuccess(final PulMessageEntity messageEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        onFinishSendingSuccess();
                        pulMessageEntitiesList.add(messageEntity);
                        // The append above changed the adapter's backing list, so the notify must
                        // follow it.
                        mAdapter.notifyDataSetChanged();
                        threadEntity.usermessagesunread = 0;
                        final Timer timer1 = new Timer("mytimer1", false);
                        TimerTask task1 = new TimerTask() {
                            public void run() {
                                timer1.cancel();
                                // Each timer task starts a new thread that only posts back to the
                                // UI thread. Attachment is re-checked at both hops, since the
                                // fragment may leave within the delay.
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        sendingText.setVisibility(View.INVISIBLE);
                                                        sendingStatus.setText(getString(R.string.pulsate_message_sent));
                                                        sendingStatus.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        };
                        timer1.schedule(task1, 1000);
                        final Timer timer2 = new Timer("mytimer2", false);
                        TimerTask task2 = new TimerTask() {
                            public void run() {
                                timer2.cancel();
                                new Thread(new Runnable() {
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
                                }).start();
                            }
                        };
                        timer2.schedule(task2, 2000);
                        // Posted so the scroll happens after the adapter has laid out the new last
                        // item.
                        mRecyclerView.post(new Runnable() {
                            public void run() {
                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Failure timeline: at 1 s the banner shows the failed status, and at 3 s it hides and
     * onFinishSendingFailure puts the unsent text back into the input.
     */
    public void sendMessageFailure(final PulMessageEntity messageEntity) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        final Timer timer2 = new Timer("mytimer2", false);
                        TimerTask task2 = new TimerTask() {
                            public void run() {
                                timer2.cancel();
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        sendingText.setVisibility(View.INVISIBLE);
                                                        sendingStatus.setText(getString(R.string.pulsate_message_failed));
                                                        sendingStatus.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        };
                        timer2.schedule(task2, 1000);
                        final Timer timer = new Timer("mytimer", false);
                        TimerTask task = new TimerTask() {
                            public void run() {
                                timer.cancel();
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    sendingStatus.setVisibility(View.INVISIBLE);
                                                    sendingText.setVisibility(View.INVISIBLE);
                                                    sendingBackground.setVisibility(View.INVISIBLE);
                                                    onFinishSendingFailure();
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        };
                        timer.schedule(task, 3000);
                    }
                }
            });
        }
    }

    /**
     * Pairs the category value and subject by the selected index. Example: with five categories,
     * index 4 (the last) takes the subject from other_txt, while index 1 uses
     * categoriesStrings[1].
     */
    private void createNewThread() {
        userDissmisedNoInternetBar = false;
        final String message = messageToSend;
        final String category = categoriesValues[selectedCategory];
        final String subject;
        if (selectedCategory == categoriesValues.length - 1) {
            subject = other_txt.getText().toString();
        } else {
            subject = categoriesStrings[selectedCategory];
        }
        ThreadUtils.createNewThread(this, message, subject, category);
    }

    /**
     * Switches the screen from compose to thread mode: it stores the first message in Realm,
     * adopts the server's guid and loads the thread through setupThread. The banner then shows the
     * sent status at 1 s and hides at 2 s.
     */
    public void sendNewThreadSuccess(final JSONObject response, final String subject, final String category) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        onFinishSendingSuccess();
                        // Cleared before setupThread, so later sends reply to this thread rather
                        // than creating another.
                        newTread = false;
                        PulTalkEntity threadEntity = addNewThreadToDatabase(response);
                        // addNewThreadToDatabase builds the entity without category or subject, so
                        // both are set here before setupThread shows the subject.
                        threadEntity.category = category;
                        threadEntity.subject = subject;
                        // Updating threadGuid makes refresh and saved state target the new thread.
                        threadGuid = threadEntity.guid;
                        setupThread(threadEntity);

                        final Timer timer1 = new Timer("mytimer1", false);
                        TimerTask task1 = new TimerTask() {
                            public void run() {
                                timer1.cancel();
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        sendingText.setVisibility(View.INVISIBLE);
                                                        sendingStatus.setText(getString(R.string.pulsate_message_sent));
                                                        sendingStatus.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        };
                        timer1.schedule(task1, 1000);

                        final Timer timer = new Timer("mytimer", false);
                        TimerTask task = new TimerTask() {
                            public void run() {
                                timer.cancel();
                                new Thread(new Runnable() {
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
                                }).start();
                            }
                        };
                        timer.schedule(task, 2000);
                    }
                }
            });
        }
    }

    public void sendNewThreadFailure(final String message, final String subject, final String category) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // The offline bar is shown at once; the banner shows the failed status at
                        // 1 s and hides at 3 s, when the text is restored for another try.
                        if (!Utils.hasInternetConnection(getActivity())) {
                            noInternetBarVisible = true;
                            no_internet_bar.setVisibility(View.VISIBLE);
                            no_internet_bar.animate().translationY(0 + top_action_bar.getTranslationY()).setDuration(350);
                        }
                        final Timer timer2 = new Timer("mytimer2", false);
                        TimerTask task2 = new TimerTask() {
                            public void run() {
                                timer2.cancel();
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        sendingText.setVisibility(View.INVISIBLE);
                                                        sendingStatus.setVisibility(View.VISIBLE);
                                                        sendingStatus.setText(getString(R.string.pulsate_message_failed));
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        };
                        timer2.schedule(task2, 1000);

                        final Timer timer = new Timer("mytimer", false);
                        TimerTask task = new TimerTask() {
                            public void run() {
                                timer.cancel();
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        sendingStatus.setVisibility(View.INVISIBLE);
                                                        sendingText.setVisibility(View.INVISIBLE);
                                                        sendingBackground.setVisibility(View.INVISIBLE);
                                                        onFinishSendingFailure();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        };
                        timer.schedule(task, 3000);
                    }
                }
            });
        }
    }

    /**
     * runOnUiThread runs the action at once when already on the UI thread, so from the callbacks
     * above this body executes inline.
     */
    private void onFinishSendingSuccess() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        needsRefresh = true;
                        // -1 means no known card, so the whole inbox is refreshed; otherwise only
                        // the card at that position is updated.
                        if (adapterPosition == -1) {
                            inboxManager.inboxFragmentRefreshInbox();
                        } else {
                            inboxManager.inboxFragmentUpdateCardPosition(adapterPosition);
                        }
                        // Hides the compose widgets, since the thread now exists.
                        categorySpinner.setVisibility(View.GONE);
                        menu_background_2.setVisibility(View.GONE);
                        other_txt.setVisibility(View.GONE);
                        menu_background_3.setVisibility(View.GONE);
                        categoryArrowVisible(View.GONE);
                        messageText.setText("");
                    }
                }
            });
        }
    }

    private void onFinishSendingFailure() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        if (!Utils.hasInternetConnection(getActivity())) {
                            noInternetBarVisible = true;
                            no_internet_bar.setVisibility(View.VISIBLE);
                            no_internet_bar.animate().translationY(0 + top_action_bar.getTranslationY()).setDuration(350);
                        }
                        // Puts back the text captured in SendMessage so the user can retry without
                        // retyping.
                        messageText.setText(messageToSend);
                    }
                }
            });
        }
    }

    /**
     * Handles three cases. -1 hides the "other" field. The last index shows the "other" field with
     * the keyboard, and the composer appears only once text is typed there. Any other index
     * focuses the reply field and shows the composer. Each case first aligns the offline bar with
     * the top bar's translation.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == -1) {
            no_internet_bar.setTranslationY(0 + top_action_bar.getTranslationY());
            menu_background_3.setVisibility(View.GONE);
            other_txt.setVisibility(View.GONE);
        }
        else if (position == categoriesValues.length - 1) {
            no_internet_bar.setTranslationY(0 + top_action_bar.getTranslationY());
            menu_background_3.setVisibility(View.VISIBLE);
            other_txt.setVisibility(View.VISIBLE);
            other_txt.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(other_txt, InputMethodManager.SHOW_IMPLICIT);               // show soft keyboard
        } else {
            no_internet_bar.setTranslationY(0 + top_action_bar.getTranslationY());
            midText.setVisibility(View.GONE);
            menu_background_3.setVisibility(View.GONE);
            other_txt.setVisibility(View.GONE);
            messageText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);               // show soft keyboard
            SetBottomVisible();
        }
        selectedCategory = position;
        // Gives the selected item view a fully transparent background.
        view.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onRefresh() {
        // A manual refresh lets the offline bar show again.
        userDissmisedNoInternetBar = false;
        refreshMessagesFromServer();
    }

    private void refreshMessagesFromServer() {
        // Only stored threads are downloaded; in compose mode the spinner is stopped straight
        // away.
        if (!newTread) {
            ThreadUtils.downloadAllMessage(this, threadGuid, new GetThreadMessagesRequestListener() {
                @Override
                public void onRequestFinished() {
                    onRefreshCompleted();
                }

                @Override
                public void onRequestFailed() {
                    onRefreshFailed();
                }
            });
            getActivity().setProgressBarIndeterminateVisibility(true);
        } else {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the offline bar when there is no connection and stops the refresh spinner.
     */
    private void onRefreshFailed() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        if (!Utils.hasInternetConnection(getActivity())) {
                            noInternetBarVisible = true;
                            no_internet_bar.setVisibility(View.VISIBLE);
                            no_internet_bar.animate().translationY(0 + top_action_bar.getTranslationY()).setDuration(350);
                        }
                        swipeLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Re-reads the thread from Realm after a download. When it is found, threadEntity is replaced;
     * then, if a thread entity is known, the spinner stops and the shared list is rebuilt and
     * handed to the adapter.
     */
    public void onRefreshCompleted() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        Realm uiRealm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
                        uiRealm.refresh();
                        RealmResults<PulRealmTalkEntities> pulRealmTalkEntities = uiRealm.where(PulRealmTalkEntities.class).equalTo("guid", threadGuid).findAll();
                        if (!pulRealmTalkEntities.isEmpty()) {
                            PulRealmTalkEntities realmTalk = pulRealmTalkEntities.first();
                            threadEntity = new PulTalkEntity(realmTalk.getCreatedAt(), realmTalk.getGuid(), realmTalk.getUserMessagesUnread(), realmTalk.isBothReplied(),
                                    realmTalk.getLastMessagesArray(), realmTalk.getAdminObject(), realmTalk.getUserObject());
                        }

                        if (threadEntity != null) {
                            swipeLayout.setRefreshing(false);

                            RealmResults<PulRealmMessageEntities> pulRealmMessageEntities = uiRealm.where(PulRealmMessageEntities.class).equalTo("threadGuid", threadEntity.guid).findAll();
                            pulMessageEntitiesList.clear();
                            for (PulRealmMessageEntities realmMessage : pulRealmMessageEntities) {
                                PulMessageEntity message = new PulMessageEntity(realmMessage.getCampaignGuid(), realmMessage.getThreadGuid(),
                                        realmMessage.getGuid(), realmMessage.getSender(), realmMessage.getTime(), realmMessage.getMessage(), realmMessage.getAvatar(), realmMessage.getInitials(),
                                        realmMessage.getFullname(), realmMessage.getJobTitle(), realmMessage.getSubject());
                                pulMessageEntitiesList.add(message);
                            }
                            // The adapter receives the same shared list that was just refilled,
                            // followed by a full notify.
                            mAdapter.setData(pulMessageEntitiesList);
                            mAdapter.notifyDataSetChanged();
                            updateUserAvatar();

                            uiRealm.close();
                        }
                    }
                }
            });
        }
    }

    /**
     * Turns the server's create-thread response into a stored first message and a minimal
     * PulTalkEntity. The opt getters return 0, "" or false for missing keys instead of throwing.
     * Only guid, created_at, unread count, subject, last message and user avatar and name are
     * stored.
     */
    private PulTalkEntity addNewThreadToDatabase(JSONObject response) {
        long created_at = response.optLong("created_at");
        String guid = response.optString("guid");
        String last_message_id = response.optString("last_message_id");
        String subject = response.optString("subject");
        boolean user_archived = response.optBoolean("user_archived");
        int user_messages_unread = response.optInt("user_messages_unread");
        String last_message = response.optString("last_message");
        long last_message_at = response.optLong("last_message_at");
        String last_message_sender = response.optString("last_message_sender");
        String company_name = response.optString("company_name");
        String app_name = response.optString("app_name");

        JSONObject admin_object = response.optJSONObject("admin");
        String admin_job_title = admin_object.optString("job_title");
        String admin_name = admin_object.optString("name");
        String admin_username = admin_object.optString("username");
        String admin_avatar = admin_object.optString("avatar");

        JSONObject user_object = response.optJSONObject("user");
        String user_avatar = user_object.optString("avatar");
        String user_fullname = user_object.optString("fullname");

        // A non-empty full_name held by this fragment takes precedence over the server's user
        // fullname.
        if (!full_name.equals("")) {
            user_fullname = full_name;
        }

        PulRealmMessageEntities messageEntity = new PulRealmMessageEntities();
        messageEntity.setCampaignGuid("");
        messageEntity.setThreadGuid(guid);
        messageEntity.setGuid(last_message_id);
        // The stored message uses the new thread's guid and the server's last message id and time,
        // so the next load from Realm shows it as the user's first message.
        messageEntity.setSender("USER");
        messageEntity.setTime(last_message_at);
        messageEntity.setMessage(last_message);
        messageEntity.setAvatar(user_avatar);
        messageEntity.setInitials(Utils.getInitials(user_fullname));
        messageEntity.setFullname(user_fullname);
        messageEntity.setJobTitle("");
        messageEntity.setSubject(subject);

        Realm uiRealm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        uiRealm.refresh();
        // copyToRealmOrUpdate inserts the record, or overwrites an existing one with the same
        // primary key, inside a write transaction that is committed before the Realm is closed.
        uiRealm.beginTransaction();
        uiRealm.copyToRealmOrUpdate(messageEntity);
        uiRealm.commitTransaction();
        uiRealm.close();
        // bothReplied is false and the last messages, admin and user fields are empty strings; the
        // caller adds subject and category afterwards.
        return new PulTalkEntity(created_at, guid, user_messages_unread, false, "", "", "");
    }

    /**
     * After 500 ms it scrolls to the last item: smoothly when the end is close, otherwise with a
     * jump. Example: 20 items and last visible 17 gives 20 > 19, so it scrolls smoothly; last
     * visible 10 gives 13, so it jumps.
     */
    public void scrollToLastPosition() {
        Timer timer1 = new Timer("scrollToLastPosition", false);
        TimerTask task1 = new TimerTask() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        LinearLayoutManager manager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
                                        if (manager.findLastVisibleItemPosition() + 3 > mAdapter.getItemCount() - 1) { //smooth scroll only when the last item is already close
                                            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                                        } else {
                                            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        };
        timer1.schedule(task1, 500);
    }

    /**
     * Shows the composer row. The send button appears only if the reply field already has text,
     * which matches the text watcher's rule.
     */
    private void SetBottomVisible() {
        bottomVisible = true;
        whitebg.setVisibility(View.VISIBLE);
        lineview.setVisibility(View.VISIBLE);
        sendingBackground.setVisibility(View.INVISIBLE);
        sendingText.setVisibility(View.INVISIBLE);
        messageText.setVisibility(View.VISIBLE);
        userTextAvatar.setVisibility(View.VISIBLE);
        updateUserAvatar();

        // The send button is only made visible here, never hidden, because SetBottomGone already
        // hid it.
        if (messageText.getText().length() > 0) {
            sendBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden composer pieces take no layout space in
     * compose mode.
     */
    private void SetBottomGone() {
        bottomVisible = false;
        whitebg.setVisibility(View.GONE);
        lineview.setVisibility(View.GONE);
        sendingBackground.setVisibility(View.GONE);
        sendingText.setVisibility(View.GONE);
        userAvatar.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        userTextAvatar.setVisibility(View.GONE);
    }

    //Toolbar animations
    private void toolbarAnimateShow() {
        // The bar, divider and offline bar slide back to 0 together over 180 ms at a constant
        // speed.
        top_action_bar.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(180);
        lineView.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(180);
        no_internet_bar.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(180);
    }

    private void toolbarAnimateHide() {
        // The three views move up by one bar height, which puts the bar just off screen.
        top_action_bar.animate().translationY(-top_action_bar.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(180);
        lineView.animate().translationY(-top_action_bar.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(180);
        no_internet_bar.animate().translationY(-top_action_bar.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(180);
    }

    private void categoryArrowVisible(int visibility) {
        if (Build.VERSION.SDK_INT < 21) {
        }
    }

    /**
     * Reads the first stored user. If its avatar URL does not contain "anony", the image loads
     * asynchronously. Otherwise a blank, single-space or "Unknown User" first name shows a tinted
     * generic icon, and any other name shows initials from first and last name. With no stored
     * user, the generic icon is shown.
     */
    public void updateUserAvatar() {
        if (getActivity() != null) {
            Realm uiRealm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            uiRealm.refresh();
            RealmResults<PulRealmUserEntities> usersList = uiRealm.where(PulRealmUserEntities.class).findAll();
            if (!usersList.isEmpty()) {
                if (!usersList.first().getAvatar().contains("anony")) {
                    imageLoader.displayImage(usersList.first().getAvatar(), userAvatar, avatarCircleOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A failed load hides the image view, leaving the text avatar behind
                            // it.
                            view.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A successful load is revealed only while the composer is visible, so
                            // a late load cannot show the avatar in compose mode.
                            if (bottomVisible) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else {
                    if (usersList.first().getFirstName().equals("") || usersList.first().getFirstName().equals(" ") || usersList.first().getFirstName().equals("Unknown User")) {
                        userAvatar.setImageResource(R.drawable.ic_account_white_24dp);
                        int color = ContextCompat.getColor(getActivity(), R.color.pulsate_anonymous_talk_icon_color);
                        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
                        userAvatar.getDrawable().setColorFilter(color, mMode);
                        userAvatar.setVisibility(View.VISIBLE);

                    } else {
                        userAvatar.setVisibility(View.INVISIBLE);
                        // Example: first name "Ann" and last name "Lee" pass "Ann Lee" to
                        // Utils.getInitials for the text avatar.
                        userTextAvatar.setText((Utils.getInitials(usersList.first().getFirstName() + " " + usersList.first().getLastName())));
                    }
                }
            } else {
                userAvatar.setImageResource(R.drawable.ic_account_white_24dp);
                int color = ContextCompat.getColor(getActivity(), R.color.pulsate_anonymous_talk_icon_color);
                PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
                userAvatar.getDrawable().setColorFilter(color, mMode);
                userAvatar.setVisibility(View.VISIBLE);
            }
            // The Realm is closed after the results have been read; the image loader already holds
            // the URL string it needs.
            uiRealm.close();
        }
    }

    /**
     * Hides the keyboard only when some view has focus and has a window token, passing 0 as the
     * flags.
     */
    private static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
