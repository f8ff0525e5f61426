/*
 * Shows a campaign's back side as a web page in a WebView and animates its layout open from the
 * bounds of the thumbnail that launched it. The caller passes the campaign id, thumbnail bounds
 * and adapter position through setData, and onSaveInstanceState and onCreate carry those values
 * across recreation. onCreateView binds the layout and web view. Then onStart hides the campaign's
 * notification through InboxManager, starts the page load, and waits for the first pre-draw pass,
 * when the layout has screen coordinates, to build AnimationHelper and run the entry animation.
 */
package com.obvora.internal.inbox.card;

import android.animation.TimeInterpolator;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.obvora.R;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.util.AnimationHelper;

public final class CardBackHtmlFragment extends Fragment {

    /**
     * Duration handed to AnimationHelper for the entry animation.
     */
    private final static int ANIM_DURATION = 300;

    // For Animation
    private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();
    private static final TimeInterpolator sAccelerator = new AccelerateInterpolator();

    // Main Layout
    private RelativeLayout main_layout;

    // Main UI Views
    private WebView webView;

    // Stuff for animations
    private int thumbnailTop;
    /**
     * Thumbnail bounds the animation starts from, filled by setData or restored in onCreate.
     */
    private int thumbnailLeft;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private int adapterPosition;

    private String campaignGuid;

    private PulsateManager manager;

    private AnimationHelper animationhelper;


    public CardBackHtmlFragment() { }

    /**
     * Must run before the fragment reaches onStart, which reads every one of these fields. Callers
     * pass height before width, which is the reverse of the field order.
     */
    public void setData(String campaignGuid, int screenLocationLeft, int screenLocationTop, int viewHeight, int viewWidth, int adapterPosition) {
        this.campaignGuid = campaignGuid;
        thumbnailTop = screenLocationTop;
        thumbnailLeft = screenLocationLeft;
        thumbnailWidth = viewWidth;
        thumbnailHeight = viewHeight;
        this.adapterPosition = adapterPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated fragment is built through the empty constructor without setData, so these
        // values come only from the bundle; on first creation the bundle is null and the setData
        // values stay.
        if(savedInstanceState != null){
            campaignGuid = savedInstanceState.getString("campaignGuid");
            thumbnailTop = savedInstanceState.getInt("screenLocationTop");
            thumbnailLeft = savedInstanceState.getInt("screenLocationLeft");
            thumbnailWidth = savedInstanceState.getInt("viewWidth");
            thumbnailHeight = savedInstanceState.getInt("viewHeight");
            adapterPosition = savedInstanceState.getInt("adapterPosition");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Keys must match the ones read back in onCreate.
        savedInstanceState.putString("campaignGuid", campaignGuid);
        savedInstanceState.putInt("screenLocationTop", thumbnailTop);
        savedInstanceState.putInt("screenLocationLeft", thumbnailLeft);
        savedInstanceState.putInt("viewWidth", thumbnailWidth);
        savedInstanceState.putInt("viewHeight", thumbnailHeight);
        savedInstanceState.putInt("adapterPosition", adapterPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_card_back_html_content, container, false);

        setupViews(view);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetch our manager
        manager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
        InboxManager inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();

        // Runs on every start, including each return from the background.
        inboxManager.hideNotification(campaignGuid);

        loadHtml();

        // The listener is added on each onStart, so the entry animation also replays after every
        // restart.
        ViewTreeObserver observer = main_layout.getViewTreeObserver();
        observer.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Pre-draw fires before every frame, so the listener removes itself to set
                        // up the animation only once per registration.
                        main_layout.getViewTreeObserver().removeOnPreDrawListener(this);

                        int loc[] = new int[2];
                        // Read here rather than in onStart because the layout has its final screen
                        // position only once it has been measured and laid out.
                        main_layout.getLocationOnScreen(loc);

                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point screenSize = new Point();
                        display.getSize(screenSize);

                        // The helper is held by this fragment instance only.
                        animationhelper = new AnimationHelper(main_layout, ANIM_DURATION, thumbnailLeft, thumbnailTop, thumbnailHeight, thumbnailWidth, loc, screenSize);

                        animationhelper.runStartAnimation(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });



                        // Returning true lets this frame draw instead of cancelling it.
                        return true;
                    }
                }
        );
    }

    private void setupViews(View view) {

        // Main Layout
        main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);

        // Main UI Views
        webView = (WebView) view.findViewById(R.id.webView);
    }

    private void loadHtml() {
        // A cached copy is used whenever one exists, even if expired, and the network is used only
        // when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL in the same view keeps followed links inside this WebView, and
            // returning true tells the WebView the load was handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(url);

                return true;
            }
        });

        webView.loadUrl("http://stackoverflow.com/questions/8410830/saving-webpage-in-cache-using-webview-in-android");
    }

}
