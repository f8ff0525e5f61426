/*
 * Shows the back of an inbox card by turning a JSON array string of card parts into views and
 * animating the card open from a tapped thumbnail. The caller passes the campaign, reply flag,
 * thumbnail screen rectangle and parts string through setData before the fragment is shown. Those
 * values are saved to the instance state bundle and restored from it. onCreateView finds the
 * views; onStart hides the campaign notification, builds the sorted parts into main_background,
 * and on the first pre-draw measures the layout and starts the open animation with
 * createCardButtons as its callback. Headline, text, admin and message strings captured while
 * building parts are later sent as merge fields by the two-button actions.
 */
package com.obvora.internal.inbox.card;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.inbox.thread.CardThreadFragment;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.util.AnimationHelper;
import com.obvora.internal.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: views exist after onCreateView, parts are built in onStart, and
 * buttons are configured only from the animation callback, so every field used there is already
 * set.
 */
public final class CardBackFragment extends Fragment {
    private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();
    private static final TimeInterpolator sAccelerator = new AccelerateInterpolator();
    /**
     * Shared duration for the open animation and for the button slide-in, where animate() reads it
     * as 300 milliseconds.
     */
    private static final int ANIM_DURATION = 300;
    /**
     * Offset and scale from the laid-out card to the thumbnail, recomputed on each first pre-draw
     * after onStart.
     */
    private int mLeftDelta;
    private int mTopDelta;
    private float mWidthScale;
    private float mHeightScale;
    private DisplayImageOptions avatarCircleOptions;
    private ImageLoader imageLoader;
    private PulsateManager manager;
    /**
     * Thumbnail rectangle in screen coordinates, from setData or from the restored bundle.
     */
    private int thumbnailTop;
    private int thumbnailLeft;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private int adapterPosition;
    /**
     * JSON array text of card parts; it is parsed separately by createCard and by
     * createCardButtons.
     */
    private String backArray;
    private String campaignGuid;
    private boolean allowReply;
    private LayoutInflater layoutInflater;
    private LinearLayout main_background;
    private RelativeLayout main_layout;
    private AnimationHelper animationhelper;
    private ImageView image_admin_avatar;
    private TextView text_admin_avatar;
    private TextView text_personal_message;
    /**
     * Stays null until createCardButtons finds a call_to_action part, and is then read by the
     * button click handlers.
     */
    private JSONArray call_to_action = null;
    private Button btn_left;
    private Button btn_mid;
    private Button btn_right;

    private ImageView menu_back_arrow;
    private ImageView menu_image_reply;

    // merge fields passed along with a call to action
    private String headline;
    /**
     * Each holds the value from the last matching part built by createDynamicView and stays null
     * if there was none; admin is the name and job title joined by one space.
     */
    private String text;
    private String admin;
    private String message;

    /**
     * Sets data on the fragment.
     */
    public void setData(String campaignGuid, boolean allowReply, int screenLocationLeft, int screenLocationTop, int viewHeight, int viewWidth, int adapterPosition, String backArray) {
        // Must be called before the fragment reaches onStart, because createCard and the animation
        // read these values there. Note that the height argument comes before the width.
        this.campaignGuid = campaignGuid;
        this.allowReply = allowReply;

        thumbnailTop = screenLocationTop;
        thumbnailLeft = screenLocationLeft;
        thumbnailWidth = viewWidth;
        thumbnailHeight = viewHeight;
        this.adapterPosition = adapterPosition;
        this.backArray = backArray;
    }

    /**
     * Restores saved state and sets up the image loader.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore Instance State here
        if (savedInstanceState != null) {
            // Keys must match those written in onSaveInstanceState; a missing key yields null,
            // false or 0.
            campaignGuid = savedInstanceState.getString("campaignGuid");
            allowReply = savedInstanceState.getBoolean("allowReply");
            thumbnailTop = savedInstanceState.getInt("screenLocationTop");
            thumbnailLeft = savedInstanceState.getInt("screenLocationLeft");
            thumbnailWidth = savedInstanceState.getInt("viewWidth");
            thumbnailHeight = savedInstanceState.getInt("viewHeight");
            adapterPosition = savedInstanceState.getInt("adapterPosition");
            backArray = savedInstanceState.getString("backArray");
        }

        // The loader and avatar options are created here so they exist before onStart builds the
        // parts and loads images.
        setupImageLoader();
    }

    /**
     * Saves Instances of needed variables.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Every value set by setData is written, so a recreated fragment can rebuild the card
        // without setData being called again.
        savedInstanceState.putString("campaignGuid", campaignGuid);
        savedInstanceState.putBoolean("allowReply", allowReply);
        savedInstanceState.putInt("screenLocationTop", thumbnailTop);
        savedInstanceState.putInt("screenLocationLeft", thumbnailLeft);
        savedInstanceState.putInt("viewWidth", thumbnailWidth);
        savedInstanceState.putInt("viewHeight", thumbnailHeight);
        savedInstanceState.putInt("adapterPosition", adapterPosition);
        savedInstanceState.putString("backArray", backArray);
    }

    /**
     * Inflates layout for the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_card_back_content, container, false);

        // Views are bound before returning so that onStart can use main_layout and
        // main_background.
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

    /**
     * Start up events.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The manager is fetched on every start and cleared in onDestroy; click handlers read the
        // field when they run, not when they are created.
        manager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
        InboxManager inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();
        inboxManager.hideNotification(campaignGuid);
        // createCard clears main_background first, so a repeated onStart rebuilds the parts
        // instead of adding duplicates.
        createCard();

        final ViewTreeObserver observer = main_layout.getViewTreeObserver();
        observer.addOnPreDrawListener(

                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself at once, so measuring and the open animation
                        // happen one time for each onStart.
                        main_layout.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Calculate the scale and location of the view
                        int[] screenLocation = new int[2];
                        main_layout.getLocationOnScreen(screenLocation);
                        // Example: a thumbnail at screen x 40 over a layout at x 0 gives
                        // mLeftDelta 40; a 200-pixel-wide thumbnail over an 800-pixel-wide layout
                        // gives mWidthScale 0.25.
                        mLeftDelta = thumbnailLeft - screenLocation[0];
                        mTopDelta = thumbnailTop - screenLocation[1];
                        mWidthScale = (float) thumbnailWidth / main_layout.getWidth();
                        mHeightScale = (float) thumbnailHeight / main_layout.getHeight();

                        // Get the device size
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);

                        // now run the animation, then show the buttons
                        animationhelper = new AnimationHelper(main_layout, ANIM_DURATION, thumbnailLeft, thumbnailTop, thumbnailHeight, thumbnailWidth, screenLocation, size);
                        // Buttons are created only in this callback, so they first appear after
                        // the animation helper runs it.
                        animationhelper.runStartAnimation(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        createCardButtons();
                                    }
                                });

                        // Returning true lets the frame draw normally.
                        return true;
                    }
                }
        );
    }

    /**
     * Clears views and releases the manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all inflated part views.
        main_background.removeAllViews();
        manager = null;
    }

    /**
     * Finds the views and sets listeners for buttons.
     */
    private void setupViews(View view) {
        text_admin_avatar = (TextView) view.findViewById(R.id.text_admin_avatar);
        // Kept invisible until an admin_header_with_message part is built.
        text_admin_avatar.setVisibility(View.INVISIBLE);

        main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
        image_admin_avatar = (ImageView) view.findViewById(R.id.image_admin_avatar);
        text_personal_message = (TextView) view.findViewById(R.id.text_personal_message);
        main_background = (LinearLayout) view.findViewById(R.id.main_background);
        menu_back_arrow = (ImageView) view.findViewById(R.id.menu_back_arrow);
        menu_back_arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before Lollipop the pressed background is set by hand; the fragment then pops
                // itself off the back stack.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    v.setBackgroundResource(R.drawable.nav_bar_arrow_click);
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        menu_image_reply = (ImageView) view.findViewById(R.id.menu_image_reply);
        if (!allowReply) {
            // The reply icon is hidden when replies are not allowed.
            menu_image_reply.setVisibility(View.GONE);
        }
        menu_image_reply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager manager2 = getActivity().getSupportFragmentManager();
                // Opens the thread view on top of this card in the same container; the back stack
                // entry makes back return here.
                CardThreadFragment cardThread = new CardThreadFragment();
                cardThread.setData(campaignGuid, 0, 0, 16777215, 16777215, -1);
                manager2.beginTransaction()
                        .add(R.id.card_fragment_container, cardThread)
                        .addToBackStack("CardThreadFragment")
                        .commit();
            }
        });

        btn_left = (Button) view.findViewById(R.id.button_left);
        btn_right = (Button) view.findViewById(R.id.button_right);
        btn_mid = (Button) view.findViewById(R.id.button_mid);
        // INVISIBLE rather than GONE keeps the buttons in the layout, so createCardButtons can
        // read a real height for the slide offset.
        btn_left.setVisibility(View.INVISIBLE);
        btn_right.setVisibility(View.INVISIBLE);
        btn_mid.setVisibility(View.INVISIBLE);

        // SRC_ATOP tints the icon pixels with the resource colour while keeping their shape.
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        int mColor = ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_reply_icon_color);
        menu_image_reply.getDrawable().setColorFilter(mColor, mMode);

        mColor = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
        Drawable msg = menu_back_arrow.getDrawable();
        msg.setColorFilter(mColor, mMode);
        menu_back_arrow.setImageDrawable(msg);
    }

    /**
     * Setup image loader and avatar circle options.
     */
    private void setupImageLoader() {
        Injector.INSTANCE.getInboxManagerComponent().inboxManager();
        imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();
        // Avatars are drawn with a 360-pixel corner radius and cached in memory and on disk.
        avatarCircleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(360))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    private void createCardButtons() {
        try {
            // Each part is checked for the call_to_action type and its attrs array is kept; if
            // several such parts exist the last one wins. A parse error only prints a stack trace,
            // and the buttons then depend on whatever call_to_action already holds.
            JSONArray cardParts = new JSONArray(backArray);
            for (int i = 0; i < cardParts.length(); i++) {
                JSONObject jsonObject;
                for (int j = 0; j < cardParts.length(); j++) {
                    jsonObject = cardParts.getJSONObject(j);
                    if (jsonObject.optString("type").equals("call_to_action")) {
                        call_to_action = jsonObject.optJSONArray("attrs");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no actions all three buttons are removed from the layout.
        if (call_to_action == null || call_to_action.length() == 0) {
            btn_left.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
            btn_mid.setVisibility(View.GONE);
        } else {
            // A single action uses the middle button, and its handler passes null instead of merge
            // fields.
            if (call_to_action.length() == 1) {
                btn_mid.setText(call_to_action.optJSONObject(0).optString("label"));
                btn_mid.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Utils.handleCallToAction(getActivity(), manager, call_to_action.optJSONObject(0).optString("destination_type"), call_to_action.optJSONObject(0).optString("destination"), call_to_action.optJSONObject(0).optJSONArray("in_app_events"), null);
                    }
                });

                // Posted so the button has been laid out; it starts shifted down by its own height
                // and slides to 0. For example, a 48-pixel button starts 48 pixels lower.
                btn_mid.post(new Runnable() {
                    public void run() {
                        btn_mid.setTranslationY(btn_mid.getHeight());
                        btn_mid.setVisibility(View.VISIBLE);
                        btn_mid.animate().translationY(0).setDuration(ANIM_DURATION);
                        btn_left.setVisibility(View.INVISIBLE);
                        btn_right.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                // With two or more actions only the first two are used: index 0 on the left button
                // and index 1 on the right.
                btn_left.setText(call_to_action.optJSONObject(0).optString("label"));
                btn_left.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Merge fields are built at click time from the latest part values. On
                        // Android, putting a null value leaves that key out.
                        JSONObject merge_fields = new JSONObject();
                        try {
                            merge_fields.put("headline", headline);
                            merge_fields.put("text", text);
                            merge_fields.put("admin", admin);
                            merge_fields.put("message", message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.handleCallToAction(getActivity(), manager, call_to_action.optJSONObject(0).optString("destination_type"), call_to_action.optJSONObject(0).optString("destination"), call_to_action.optJSONObject(0).optJSONArray("in_app_events"), merge_fields);
                    }
                });
                btn_right.setText(call_to_action.optJSONObject(1).optString("label"));
                btn_right.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        JSONObject merge_fields = new JSONObject();
                        try {
                            merge_fields.put("headline", headline);
                            merge_fields.put("text", text);
                            merge_fields.put("admin", admin);
                            merge_fields.put("message", message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.handleCallToAction(getActivity(), manager, call_to_action.optJSONObject(1).optString("destination_type"), call_to_action.optJSONObject(1).optString("destination"), call_to_action.optJSONObject(1).optJSONArray("in_app_events"), merge_fields);
                    }
                });

                // Both buttons start one left-button height below their final place, so they slide
                // up together.
                btn_left.post(new Runnable() {
                    public void run() {
                        btn_left.setTranslationY(btn_left.getHeight());
                        btn_left.setVisibility(View.VISIBLE);
                        btn_right.setTranslationY(btn_left.getHeight());
                        btn_right.setVisibility(View.VISIBLE);
                        btn_right.animate().translationY(0).setDuration(ANIM_DURATION);
                        btn_left.animate().translationY(0).setDuration(ANIM_DURATION);
                        // The middle button is removed so the side buttons share the row.
                        btn_mid.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Create the card components.
     */
    private void createCard() {
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first keeps repeated calls from stacking duplicate parts.
        main_background.removeAllViews();

        try {
            // Parts are copied into a list so they can be sorted by position before any view is
            // built.
            JSONArray cardParts = new JSONArray(backArray);
            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < cardParts.length(); i++) {
                JSONObject jsonObject = cardParts.getJSONObject(i);
                jsonValues.add(jsonObject);
            }

            // sort parts set by position
            Collections.sort(jsonValues, new CardPartComparator());

            for (int i = 0; i < jsonValues.size(); i++) {
                JSONObject jsonObject = jsonValues.get(i);
                createDynamicView(jsonObject, i);

                // A trailing margin is added after the last part; an empty array adds no parts and
                // no margin.
                if (i == jsonValues.size() - 1) {
                    layoutInflater.inflate(R.layout.card_item_margins, main_background);
                }
            }
        } catch (JSONException e) {
            // A parse error stops building, so the parts added before it stay on screen.
            e.printStackTrace();
        }
    }

    /**
     * Create the views from the card parts.
     *
     * @param jsonObject all of the part of the view
     * @param position   the parts position
     * @throws JSONException if a required part attribute is missing
     */
    private void createDynamicView(JSONObject jsonObject, int position) throws JSONException {
        // The admin header fills fixed views in the layout instead of inflating a new one, and
        // records message and admin for the merge fields.
        if (jsonObject.optString("type").equals("admin_header_with_message")) {
            JSONObject attaches = jsonObject.optJSONArray("attrs").getJSONObject(0);
            JSONObject admin = attaches.getJSONObject("admin");

            String admin_avatar_url = admin.optString("avatar_url");
            String admin_name = admin.optString("name");
            String admin_job_title = admin.optString("job_title");
            String message = attaches.optString("message");

            imageLoader.displayImage(admin_avatar_url, image_admin_avatar, avatarCircleOptions);
            text_personal_message.setText(message);
            this.message = message;
            this.admin = admin_name + " " + admin_job_title;
            text_admin_avatar.setVisibility(View.VISIBLE);
        } else if (jsonObject.optString("type").equals("heading")) {
            String heading_text = jsonObject.optJSONArray("attrs").getJSONObject(0).optString("text");

            // A margin is inflated before each heading, headline, text and table part.
            layoutInflater.inflate(R.layout.card_item_margins, main_background);
            View view = layoutInflater.inflate(R.layout.card_item_heading, main_background);
            TextView textView = (TextView) view.findViewById(R.id.item_text_heading);
            textView.setGravity(GravityCompat.START);
            textView.setText(heading_text);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
        } else if (jsonObject.optString("type").equals("headline")) {
            String headline_text = jsonObject.optJSONArray("attrs").getJSONObject(0).optString("text");

            layoutInflater.inflate(R.layout.card_item_margins, main_background);
            View view = layoutInflater.inflate(R.layout.card_item_headline, main_background);
            TextView textView = (TextView) view.findViewById(R.id.item_text_header);
            textView.setGravity(GravityCompat.START);
            textView.setText(headline_text);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
            // Kept for the merge fields sent by the two-button actions.
            this.headline = headline_text;
        } else if (jsonObject.optString("type").equals("text")) {
            String text_text = jsonObject.optJSONArray("attrs").getJSONObject(0).optString("text");

            layoutInflater.inflate(R.layout.card_item_margins, main_background);
            View view = layoutInflater.inflate(R.layout.card_item_text, main_background);
            TextView textView = (TextView) view.findViewById(R.id.item_text);
            textView.setText(text_text);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
            // Kept for the merge fields sent by the two-button actions.
            this.text = text_text;
        } else if (jsonObject.optString("type").equals("image")) {
            JSONObject attaches = jsonObject.optJSONArray("attrs").getJSONObject(0);

            final String image_url = attaches.optString("image_url");
            final int image_width = attaches.optInt("width");
            final int image_height = attaches.optInt("height");

            // An image that is the first sorted part gets no margin above it, so it sits flush at
            // the top.
            if (position != 0) {
                layoutInflater.inflate(R.layout.card_item_margins, main_background);
            }

            View view = layoutInflater.inflate(R.layout.card_item_image, main_background);
            final ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_progress);

            // Posted so main_background has been measured before its width is used.
            main_background.post(new Runnable() {
                public void run() {
                    imageLoader.displayImage(image_url, imageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The image is scaled to the container width and gets a minimum height
                            // to match. Example: container 1080, image width 540, height 300 gives
                            // ratio 2.0 and minimum height 600.
                            float bitmap_ratio = (float) main_background.getWidth() / (float) image_width;

                            view.setMinimumHeight((int) (image_height * bitmap_ratio));

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The progress bar is hidden only when loading succeeds.
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            });
        } else if (jsonObject.optString("type").equals("divider")) {
            // A divider is added without a margin before it.
            layoutInflater.inflate(R.layout.card_item_divider, main_background);
        } else if (jsonObject.optString("type").equals("table")) {
            JSONObject rows_object = jsonObject.optJSONArray("attrs").optJSONObject(0);
            // Each row must have label and value strings; getString throws otherwise and stops
            // building.
            JSONArray table_object = rows_object.getJSONArray("rows");

            layoutInflater.inflate(R.layout.card_item_margins, main_background);
            View view = layoutInflater.inflate(R.layout.card_item_table, main_background);
            LinearLayout linear = (LinearLayout) view.findViewById(R.id.table_layout);

            for (int i = 0; i < table_object.length(); i++) {
                JSONObject row = table_object.getJSONObject(i);

                // The label and value are each wrapped in a font tag with a resource colour,
                // joined by five non-breaking spaces, and rendered through Html.fromHtml.
                String table_label = "<font color='" + ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_table_label_text_color) + "'>" + row.getString("label") + "</font>";
                String table_value = "<font color='" + ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_table_value_text_color) + "'>" + row.getString("value") + "</font>";

                TextView text_label = new TextView(getActivity());
                // The first row has no top padding and later rows get 10 raw pixels.
                if (i == 0) {
                    text_label.setPadding(0, 0, 0, 0);
                } else {
                    text_label.setPadding(0, 10, 0, 0);
                }
                // Each row is one line of 16sp text, cut off at the end with an ellipsis.
                text_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                text_label.setMaxLines(1);
                text_label.setEllipsize(TextUtils.TruncateAt.END);

                text_label.setText(Html.fromHtml(table_label + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + table_value));
                linear.addView(text_label);
            }
        }
    }

    /**
     * Compares the positions of two {@link JSONObject card parts}.
     */
    private class CardPartComparator implements Comparator<JSONObject> {
        /**
         * Sorts in ascending position order, and a part without position counts as 0. Example:
         * left 3 and right 1 gives signum(2) = 1, so the left part sorts after the right one.
         */
        public int compare(JSONObject left, JSONObject right) {
            int leftPosition = left.optInt("position");
            int rightPosition = right.optInt("position");
            return Integer.signum(leftPosition - rightPosition);
        }
    }
}
