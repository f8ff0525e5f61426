/*
 * Shows a single inbox item, a card or a talk, for one campaign in a RecyclerView after checking
 * the item has not expired. setData supplies the campaign guid and expiry string, which are saved
 * and restored across recreation. onCreateView binds the views, wires and tints the back arrow and
 * prepares a hidden list. onStart then either shows an expiry dialog that pops the back stack or
 * downloads the item through InboxManager. On success the item is wrapped in a list, and
 * setupLists attaches the adapter after a short delay and reveals the list later still, hiding the
 * progress bar.
 */
package com.obvora.internal.inbox.card;

import android.animation.TimeInterpolator;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvora.R;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCardEntity;
import com.obvora.internal.entities.PulTalkEntity;
import com.obvora.internal.inbox.InboxRecyclerAdapter;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.request.listener.GetInboxItemRequestListener;
import com.obvora.internal.util.SwipeableRecyclerViewTouchListener;
import com.obvora.internal.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class CardFrontFragment extends Fragment {

    private String TAG = "CardFrontActivity";

    private final static int ANIM_DURATION = 300;

    // For Animation
    private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();
    private static final TimeInterpolator sAccelerator = new AccelerateInterpolator();

    // Passed in getting parameters
    private String campaign_guid;
    /**
     * Seconds since the epoch as a decimal string, where "0" means no expiry. onStart parses it
     * with Long.parseLong, so a null or non-numeric value throws there.
     */
    private String expiry;

    // Main UI Views
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private ImageView menu_back_arrow;
    private ImageView menu_background;
    private RelativeLayout top_action_bar;
    /**
     * Built in setupRecyclerView and later handed to InboxRecyclerAdapter in setupLists.
     */
    private SwipeableRecyclerViewTouchListener swipeTouchListener;

    // Adapter for swipe panel
    private InboxRecyclerAdapter mAdapter;

    // Inbox manager
    private InboxManager inboxManager;

    public CardFrontFragment() {}

    /**
     * Must run before onStart, which parses expiry and downloads by guid.
     */
    public void setData(String guid, String expiry) {
        campaign_guid = guid;
        this.expiry = expiry;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched here so it is ready before onStart calls requestCardData.
        inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();

        // A recreated fragment skips setData, so guid and expiry come only from the bundle.
        if (savedInstanceState != null) {
            campaign_guid = savedInstanceState.getString("guid");
            expiry = savedInstanceState.getString("expiry");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("guid", campaign_guid);
        savedInstanceState.putString("expiry", expiry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_card_front_content, container, false);

        // setupViews has to run first because the later steps dereference the bound views, and
        // setupRecyclerView creates swipeTouchListener, which setupLists needs.
        setupViews(view);
        setupViewListeners();
        setColors();
        setupRecyclerView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Seconds, the same unit as expiry. With expiry "1000" and a current time of 1500, the
        // item counts as expired; with "0" it never does.
        long currentDate = System.currentTimeMillis() / 1000;

        if (Long.parseLong(expiry) != 0 && Long.parseLong(expiry) < currentDate) {
            // Expired
            new AlertDialog.Builder(getActivity())
                    .setTitle("Notification Expired")
                    .setMessage("This notification has expired.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        // Leaves this fragment once the expiry notice is acknowledged.
                        public void onClick(DialogInterface dialog, int which) {
                            // Go Back
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    })
                    .show();
        } else {
            // Runs on every start, so returning to this fragment downloads the item and rebuilds
            // the adapter again.
            requestCardData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Taking the adapter off its list lets it close its Realm instance.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
    }

    public void setupViews(View view){
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_all);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        menu_back_arrow = (ImageView) view.findViewById(R.id.menu_back_arrow);
        top_action_bar = (RelativeLayout) view.findViewById(R.id.top_action_bar);
        menu_background = (ImageView) view.findViewById(R.id.menu_background);
    }

    public void setupViewListeners(){
        menu_back_arrow.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Lollipop the pressed look is set by hand before leaving.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    v.setBackgroundResource(R.drawable.nav_bar_arrow_click);
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }));
    }

    public void setupRecyclerView(){
        mRecyclerView.setHasFixedSize(true); // set its size to full length, will be scrollable
        // Stays hidden until the second timer in setupLists reveals it.
        mRecyclerView.setVisibility(View.INVISIBLE);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeTouchListener = new SwipeableRecyclerViewTouchListener(getActivity(), mRecyclerView, new SwipeableRecyclerViewTouchListener.SwipeListener() {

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
            public void onSwipeStart(){

            }

            @Override
            public void onSwipeEnd(){
            }

        });
    }

    /**
     * SRC_ATOP keeps the arrow's shape from its alpha and paints it in the configured back button
     * colour.
     */
    public void setColors(){
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;

        // Back Button
        int back_color = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
        Drawable menu_back_arrow_drawable = menu_back_arrow.getDrawable();
        menu_back_arrow_drawable.setColorFilter(back_color, mMode);
        menu_back_arrow.setImageDrawable(menu_back_arrow_drawable);
    }

    private void requestCardData() {
        // Make a request to get the data
        inboxManager.downloadInboxItem(campaign_guid, "campaign", new GetInboxItemRequestListener() {
            @Override
            public void onRequestFinished(Object inboxObject) {
                // The response can arrive after the fragment has detached, and in that case
                // nothing is recorded or shown.
                if (getActivity() != null) {
                    // Records that the user opened this campaign, timestamped in seconds.
                    Utils.saveUserAction(getActivity(), campaign_guid, "campaign", System.currentTimeMillis() / 1000);

                    List<Object> inboxObjects = new ArrayList<Object>();

                    // Only card and talk entities are added. Any other result leaves the list
                    // empty, and setupLists still runs with it.
                    if (inboxObject instanceof PulCardEntity) {
                        PulCardEntity card = (PulCardEntity)inboxObject;
                        card.created_at = -1;
                        inboxObjects.add(card);
                    } else if (inboxObject instanceof PulTalkEntity) {
                        PulTalkEntity talk = (PulTalkEntity)inboxObject;
                        talk.createdat = -1;
                        inboxObjects.add(talk);
                    }

                    setupLists(inboxObjects);
                }
            }

            @Override
            public void onRequestFailed() {
                // The fragment may already be detached
                if (getActivity() == null) {
                    return;
                }
                // Throw Error
                new AlertDialog.Builder(getActivity())
                        .setTitle("Notification Error")
                        .setMessage("Downloading the notification failed.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Go Back
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        })
                        .show();
            }
        });
    }

    private void setupLists(final List<Object> inboxObjects) {
        // Non-daemon timer. Each task cancels its own timer when it fires, so every timer thread
        // serves one run.
        final Timer t1 = new Timer("setupListsTimer1", false); // Dont set Daemon
        TimerTask tt1 = new TimerTask() {
            public void run() {
                // execute code after 100ms
                t1.cancel();
                // Checked on the timer thread and again on the UI thread, since the fragment can
                // detach between posting the runnable and running it.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (getActivity() != null) {
                                mAdapter = new InboxRecyclerAdapter((AppCompatActivity) getActivity(), inboxObjects, swipeTouchListener);
                                mRecyclerView.setAdapter(mAdapter);
                            }
                        }
                    });
                }
            }

        };

        // The adapter is attached 100 ms after the data arrives.
        t1.schedule(tt1, 100);

        final Timer t2 = new Timer("setupListsTimer2", false); // Dont set Daemon
        TimerTask tt2 = new TimerTask() {
            public void run() {
                // execute code after 1500ms
                t2.cancel();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (getActivity() != null) {
                                // The spinner gives way to the list here, so the list stays
                                // invisible for about 1400 ms after the adapter is set.
                                progressBar.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

        };


        // Fires 1500 ms after scheduling, which is always after the adapter task's 100 ms.
        t2.schedule(tt2, 1500);
    }
}
