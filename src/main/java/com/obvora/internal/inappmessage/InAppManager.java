/*
 * Shows in-app messages as PopupWindows over the current activity's content view. Callers set the
 * activity and the message, then call showInAppMessage, which posts to the UI thread and picks one
 * of four builders from the message's size and type strings. Each builder inflates a layout,
 * creates the popup and raises popupvisible. A later UI-thread task then fills the views from the
 * message's partsarray JSON and wires click handlers that close the popup and may run a call to
 * action through Utils. Small popups slide in and close after a timer or a sideways swipe, while
 * big popups cover nearly the whole screen with parts built in JSON order. The fields popWindow,
 * popupvisible, inAppMessage and the two close images are shared by all of this, and
 * dismissInAppMessage closes whatever is open by clicking its close image; a separate network
 * helper returns oval-cropped bitmaps.
 */
package com.obvora.internal.inappmessage;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.obvora.internal.entities.PulInAppMessageEntity;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppManager
{
    /**
     * The host activity. It supplies the display size, the content view used as popup anchor, and
     * the UI thread that builder and timer callbacks run on. Timers read it again when they fire,
     * so the activity set at that moment is the one used.
     */
    private Activity currentActivity = null;
    /**
     * The message being shown or about to be shown. Builders read its size, type, partsarray and
     * position, and click handlers read its campaign and destination fields at click time. Button
     * handlers set it to null, so a later showInAppMessage does nothing until a new message is
     * set.
     */
    private PulInAppMessageEntity inAppMessage = null;
    private boolean dismissed = false;
    /**
     * True from the moment a builder creates its popup until that popup closes. showInAppMessage
     * and its posted task both check it, so a second popup is not built over an open one. The
     * builders' failure paths also reset it.
     */
    private boolean popupvisible = false;
    private ViewGroup mParentView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. They are fields rather than per-listener
     * state, so every touch listener made by CreateMoveUpListener shares them.
     */
    private float mDownX = 0;
    private float mDownY = 0;
    /**
     * Set once a move passes the swipe threshold and cleared when the release animation ends.
     * While it is true, taps on a small popup's body do not trigger its call to action.
     */
    private boolean mSwiping = false;
    /**
     * The popup most recently created by a builder. Click handlers dismiss whatever this holds at
     * click time, not necessarily the popup they were created with.
     */
    private PopupWindow popWindow;
    /**
     * Either 70 or -70 during a swipe, matching its direction. It is subtracted from the finger's
     * travel so the view starts moving from zero when the swipe is detected instead of jumping by
     * 70 px.
     */
    private int mSwipingSlop = 0;
    /**
     * Close image of the open small popup, or null. dismissInAppMessage clicks it, so it is
     * cleared whenever a small popup closes to keep a later call from reaching a stale view.
     */
    private ImageView dismiss_button;
    /**
     * Close image of the open big popup, or null. dismissInAppMessage uses it in the same way as
     * dismiss_button.
     */
    private ImageView close_button;
    // However a popup closes, by its own button or by the system (back, a touch outside), only one
    // popup is shown at a time, so both buttons and the flag are cleared.
    private final PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            dismiss_button = null;
            close_button = null;
            popupvisible = false;
        }
    };
    /**
     * Taken from the application context in the constructor, so it stays valid across activity
     * changes. The small builders use it, while the big builders look up their own.
     */
    private final LayoutInflater layoutInflater;
    /**
     * Timer that removes a small personal popup. It stays non-null after the first such popup,
     * which also makes the swipe handler restart it on each move.
     */
    private Timer personalTimer;
    private TimerTask personalTimerTask;
    /**
     * Counterpart of personalTimer for small corporate popups, with the same restart behaviour
     * during swipes.
     */
    private Timer corporateTimer;
    private TimerTask corporateTimerTask;
    private final WindowManager windowManager;
    private InboxManager inboxManager;
    /**
     * Passed to Utils.handleCallToAction whenever a click runs a call to action.
     */
    private PulsateManager pulsateManager;
    /**
     * Application context used for system services, color resources and call-to-action handling,
     * so none of these depend on whichever activity is current.
     */
    private Application application;

    /**
     * Every collaborator comes from the Injector singleton, so its components have to be set up
     * before an instance is created. The window and inflater services come from the application,
     * not from an activity.
     */
    public InAppManager()
    {
        Injector.INSTANCE.initInAppManagerComponent(this);
        pulsateManager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
        application = Injector.INSTANCE.getAppContextComponent().application();
        windowManager  = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        layoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stored as given, and passing null makes showInAppMessage do nothing. Builders and timers
     * read this field later, so it has to stay set while a popup is showing.
     */
    public void setCurrentActivity(Activity currentActivity)
    {
        this.currentActivity = currentActivity;
    }

    /**
     * Replaces the message without touching an open popup. Handlers read this field when clicked,
     * so a message set while a popup is open is the one whose campaign and destination a later
     * body click uses.
     */
    public void setInAppMessage(PulInAppMessageEntity inAppMessage)
    {
        this.inAppMessage = inAppMessage;
    }

    /**
     * Returns before anything is built. The check here only filters the call; the chosen builder
     * runs later on the UI thread, where the flag is checked again.
     */
    public void showInAppMessage()
    {
        // Only one popup is shown at a time. popupvisible is set as soon as a builder starts and
        // is cleared when the popup closes. Both the activity and the message must be set
        // beforehand.
        if (!popupvisible && currentActivity != null && inAppMessage != null)
        {
            // The activity's android.R.id.content view is used here only as a handle for posting
            // onto the UI thread. Builders look it up again as their popup anchor.
            View mainLayout = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

            // Posting runs the choice on the UI thread whatever thread called, and after any task
            // already queued, which is why the flag is rechecked inside.
            mainLayout.post(new Runnable() {
                @Override
                public void run()
                {
                    // A second call posted before the first builder ran finds the flag that builder set.
                    if (popupvisible)
                    {
                        return;
                    }
                    // Matching is by substring. A size containing "small" selects a small popup
                    // and anything else a big one, and a type containing "personal" selects the
                    // personal variant and anything else the corporate one. For example, size
                    // "big" with type "personal" leads to createBigPersonalInAppMessage.
                    if (inAppMessage.size.contains("small"))
                    {
                        if (inAppMessage.type.contains("personal"))
                        {
                            createSmallPersonalInAppMessage();
                        }
                        else
                        {
                            createSmallCorporateInAppMessage();
                        }
                    }
                    else
                    {
                        if (inAppMessage.type.contains("personal"))
                        {
                            createBigPersonalInAppMessage();
                        }
                        else
                        {
                            createBigCorporateInAppMessage();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the small personal banner. The popup is created and flagged at once, but its views
     * are filled, its handlers wired and the popup shown only in a later UI-thread task. If the
     * parts are missing or parsing fails, it is not shown and the flags are reset. A shown banner
     * slides in from the left and is removed by createPersonalTimer.
     */
    private void createSmallPersonalInAppMessage()
    {

        // Inflated without a parent, so the popup's own width and height decide its size instead
        // of the layout root's parameters.
        final View view = layoutInflater.inflate(R.layout.small_in_app_personal_message_black, null);

        final ImageView admin_avatar = (ImageView) view.findViewById(R.id.image_avatar);
        final TextView admin_title = (TextView) view.findViewById(R.id.text_admin_title);
        final TextView text_message = (TextView) view.findViewById(R.id.text_message);
        dismiss_button = (ImageView) view.findViewById(R.id.image_close);

        Display display = currentActivity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        // getSize gives the usable display size in pixels. Its x becomes the banner width so the
        // banner spans the screen.
        display.getSize(size);

        // Anchor for showAtLocation. The popup attaches to this view's window and is placed by
        // gravity, not by this view's position.
        final View v = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        // Width is the screen width and height a fixed 250 px. The last argument makes the popup
        // focusable, so it takes key input and Back can close it, which reaches
        // popupDismissListener.
        popWindow = new PopupWindow(view, size.x, 250, true);
        popWindow.setOnDismissListener(popupDismissListener);
        view.setVisibility(View.VISIBLE);
        // Set synchronously, before the background thread starts, so a second task posted by
        // showInAppMessage sees it and stops.
        popupvisible = true;

        // The thread does nothing but hand a task back to the UI thread. runOnUiThread from a
        // non-UI thread posts that task, so the views are filled after the current UI task ends.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ImageLoader imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();
                        // A 360 px corner radius draws a square avatar up to 720 px across as a
                        // circle. Memory and disk caching let a repeated message reuse the
                        // downloaded image.
                        DisplayImageOptions avatarCircleOptions = new DisplayImageOptions.Builder()
                                .displayer(new RoundedBitmapDisplayer(360))
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .build();

                        try
                        {
                            // With no message or no parts the popup is not shown. The flag and
                            // close image are then cleared so another message can be shown.
                            if (inAppMessage != null && inAppMessage.partsarray != null)
                            {
                                // partsarray holds a JSON array as a string. Text that is not
                                // valid JSON throws JSONException, which reaches the catch below
                                // before the popup is shown.
                                JSONArray partArray = new JSONArray(inAppMessage.partsarray);
                                for (int i = 0; i < partArray.length(); i++)
                                {
                                    JSONObject object = partArray.getJSONObject(i);
                                    // Only parts of this type are used and others are skipped. If
                                    // several match, the last one's texts and avatar win.
                                    if (object.optString("type").equals("admin_header_with_message"))
                                    {
                                        JSONArray atrributes = object.optJSONArray("attrs");
                                        // The first element of attrs carries the data. A missing
                                        // "admin" object makes getJSONObject throw JSONException,
                                        // so the banner is not shown.
                                        JSONObject attrs = atrributes.getJSONObject(0);
                                        JSONObject admin = attrs.getJSONObject("admin");
                                        final String admin_avatar_url = admin.optString("avatar_url");
                                        String admin_name = admin.optString("name");
                                        String admin_job_title = admin.optString("job_title");
                                        String message_txt = attrs.optString("message");

                                        imageLoader.displayImage(admin_avatar_url, admin_avatar, avatarCircleOptions);
                                        String first = admin_name + ", ";
                                        // The job title is wrapped in a font tag so Html.fromHtml
                                        // renders it grey after the name. For name N and title J
                                        // the markup is "N, <font color='#999999'>J</font>".
                                        String next = "<font color='#999999'>" + admin_job_title + "</font>";
                                        admin_title.setText(Html.fromHtml(first + next));
                                        text_message.setText(message_txt);
                                    }
                                }
                                // A tap on the banner body closes it and runs the message's own
                                // call to action, with the campaign guid sent in a JSON object
                                // under "guid".
                                view.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // The touch listener calls performClick on release when
                                        // the finger moved less than 70 px. This guard drops that
                                        // click while a swipe animation is still running.
                                        if (!mSwiping)
                                        {
                                            dismiss_button = null;
                                            // dismiss also leads to popupDismissListener, which
                                            // clears the same fields.
                                            popWindow.dismiss();
                                            popupvisible = false;
                                            dismissed = true;
                                            JSONObject object = new JSONObject();
                                            try
                                            {
                                                if (inAppMessage != null)
                                                {
                                                    object.put("guid", inAppMessage.campaignguid);
                                                    Utils.handleCallToAction(application, pulsateManager, inAppMessage.messagedestination_type, inAppMessage.messagedestination, inAppMessage.customevent, object);
                                                    // Clearing the message after its action stops a
                                                    // repeated click from running it again and makes a
                                                    // later showInAppMessage wait for a new message.
                                                    inAppMessage = null;
                                                }
                                            }
                                            catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                // The close image closes the banner without any call to action.
                                // dismissInAppMessage, and through it the timer and the swipe
                                // handler, close the banner via this listener.
                                dismiss_button.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        dismiss_button = null;
                                        popWindow.dismiss();
                                        popupvisible = false;
                                        dismissed = true;
                                        inAppMessage = null;
                                    }
                                });
                                // Only the exact string "top" places the banner at the top; null
                                // or any other value puts it at the bottom.
                                if(inAppMessage.position != null && inAppMessage.position.equals("top"))
                                {
                                    popWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                                }
                                else
                                {
                                    popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                                }
                                // The listener consumes every touch, so the body click above
                                // happens only through its performClick call.
                                view.setOnTouchListener(CreateMoveUpListener());
                                // Posted so the view has been laid out and getWidth returns its
                                // real width. The banner starts one width to the left and slides
                                // to zero in 350 ms, while below API 21 it appears in place
                                // without sliding.
                                view.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {

                                        if (Build.VERSION.SDK_INT >= 21)
                                        {
                                            view.setTranslationX(-view.getWidth());
                                            view.animate().setDuration(350).translationX(0);
                                        }

                                    }
                                });
                                popupvisible = true;
                                // The removal countdown starts once the banner has been shown.
                                createPersonalTimer(view);
                            }
                            else
                            {
                                dismiss_button = null;
                                popupvisible = false;
                            }
                        }
                        catch (JSONException e1)
                        {
                            // The banner was not shown yet, so resetting the flag and close image
                            // is enough to let the next message through.
                            e1.printStackTrace();
                            dismiss_button = null;
                            popupvisible = false;
                        }
                    }
                });

            }
        }).start();

    }

    /**
     * Replaces any earlier countdown with a new one that slides the given view out to the left and
     * then closes the popup. It runs when a banner is shown and again on every swipe move, so each
     * call pushes removal back by the full 6350 ms.
     */
    private void createPersonalTimer(final View view)
    {
        if (personalTimer != null)
        {
            // Timer.cancel discards the old timer's scheduled task. A new Timer is then made
            // because a cancelled timer rejects new tasks.
            personalTimer.cancel();
        }
        // Each call makes a new non-daemon Timer with its own background thread.
        personalTimer = new Timer("removeSmallInAppPersonal", false);

        personalTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // A TimerTask runs on the timer's thread, so the animation is handed to the
                // activity's UI thread.
                currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Slides out to the left in 350 ms, then closes through
                        // dismissInAppMessage, which clicks the close image and so also clears the
                        // message.
                        view.animate()
                                .setDuration(350)
                                .translationX(-view.getWidth())
                                .setListener(new AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // A ViewPropertyAnimator keeps its listener for later
                                        // animations of the same view. The listener is removed
                                        // before closing so that a later animation does not close
                                        // again.
                                        view.animate().setListener(null);
                                        dismissInAppMessage();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                    }
                });

            }
        };

        // The 6350 ms count from the call, so after the 350 ms slide-in the banner sits still for
        // 6000 ms before sliding out.
        personalTimer.schedule(personalTimerTask, 6350);
    }


    /**
     * Builds the small corporate banner the same way as the personal one, but from
     * "image_header_with_message" parts. Their image goes into the avatar view and only their
     * message text is shown. The banner slides in without an API-level check and is removed by
     * createCorporateTimer.
     */
    private void createSmallCorporateInAppMessage()
    {

        final View view = layoutInflater.inflate(R.layout.small_in_app_corporate_message_black, null);

        final ImageView admin_avatar = (ImageView) view.findViewById(R.id.image_avatar);
        final TextView text_message = (TextView) view.findViewById(R.id.text_message);
        dismiss_button = (ImageView) view.findViewById(R.id.image_close);

        Display display = currentActivity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        final View v = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        popWindow = new PopupWindow(view, size.x, 250, true);
        popWindow.setOnDismissListener(popupDismissListener);
        view.setVisibility(View.VISIBLE);
        popupvisible = true;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ImageLoader imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();

                        try
                        {
                            if (inAppMessage != null && inAppMessage.partsarray != null)
                            {
                                JSONArray partArray = new JSONArray(inAppMessage.partsarray);
                                for (int i = 0; i < partArray.length(); i++)
                                {
                                    JSONObject object = partArray.getJSONObject(i);
                                    if (object.optString("type").equals("image_header_with_message"))
                                    {
                                        JSONArray atrributes = object.optJSONArray("attrs");
                                        JSONObject attrs = atrributes.getJSONObject(0);
                                        final String image_url = attrs.optString("image_url");
                                        String title = attrs.optString("title");
                                        String message_txt = attrs.optString("message");

                                        // No display options are passed, so the rounded displayer
                                        // used for personal avatars is not applied here.
                                        imageLoader.displayImage(image_url, admin_avatar);
                                        text_message.setText(message_txt);
                                    }
                                }
                                // Same body-click behaviour as the personal banner: it closes the
                                // banner and runs the message's call to action with its campaign
                                // guid.
                                view.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        if (!mSwiping)
                                        {
                                            dismiss_button = null;
                                            popWindow.dismiss();
                                            popupvisible = false;
                                            dismissed = true;

                                            JSONObject object = new JSONObject();
                                            try
                                            {
                                                if (inAppMessage != null)
                                                {
                                                    object.put("guid", inAppMessage.campaignguid);
                                                    Utils.handleCallToAction(application, pulsateManager, inAppMessage.messagedestination_type, inAppMessage.messagedestination, inAppMessage.customevent, object);
                                                    inAppMessage = null;
                                                }
                                            }
                                            catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                });
                                dismiss_button.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        dismiss_button = null;
                                        popWindow.dismiss();
                                        popupvisible = false;
                                        dismissed = true;
                                        inAppMessage = null;
                                    }
                                });
                                // Only the exact string "top" places the banner at the top;
                                // anything else, including null, puts it at the bottom.
                                if(inAppMessage.position != null && inAppMessage.position.equals("top"))
                                {
                                    popWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                                }
                                else
                                {
                                    popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                                }
                                view.setOnTouchListener(CreateMoveUpListener());

                                // Posted so the width is known before the view is moved one width
                                // to the left and slid back to zero in 350 ms.
                                view.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {

                                        view.setTranslationX(-view.getWidth());
                                        view.animate().setDuration(350).translationX(0);


                                    }
                                });
                                popupvisible = true;

                                // Starts this banner's removal countdown.
                                createCorporateTimer(view);

                            }
                            else
                            {
                                dismiss_button = null;
                                popupvisible = false;
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            dismiss_button = null;
                            popupvisible = false;
                        }

                    }
                });
            }
        }).start();

    }

    /**
     * Same as createPersonalTimer but with its own Timer field, so a personal and a corporate
     * countdown can be pending at the same time. Once this field is set, swipes restart this
     * countdown too.
     */
    private void createCorporateTimer(final View view)
    {
        if (corporateTimer != null)
        {
            corporateTimer.cancel();
        }
        corporateTimer = new Timer("removeSmallInAppCorporate", false);

        corporateTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.animate()
                                .setDuration(350)
                                .translationX(-view.getWidth())
                                .setListener(new AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        view.animate().setListener(null);
                                        dismissInAppMessage();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                    }
                });

            }
        };
        // Fires once after 6350 ms, a span that includes the 350 ms slide-in.
        corporateTimer.schedule(corporateTimerTask, 6350);

    }

    // A short tap performs a click; a horizontal swipe past half the width dismisses the message.
    private View.OnTouchListener CreateMoveUpListener()
    {
        // A new listener is made per call, but its gesture state lives in fields shared by all
        // listeners.
        return new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View v, MotionEvent event)
            {
                switch (event.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Raw coordinates are screen-based, so moving the view by its translation
                        // during the gesture does not shift the reference point.
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        break;
                    }
                    // A cancelled gesture is finished like a release: it can click, and it snaps
                    // back or slides out.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    {
                        // A release within 70 px of the down point on both axes counts as a tap.
                        // For example, down at (100, 500) and up at (150, 540) gives 50 and 40, so
                        // the view is clicked.
                        if ((Math.abs(event.getRawX() - mDownX) < 70) && (Math.abs(event.getRawY() - mDownY) < 70))
                        {
                            v.performClick();
                        }

                        // Within half the width either way, the view snaps back to zero in 100 ms,
                        // and a plain tap lands here with translation 0. For example, for a 1080
                        // px view a translation of 300 returns and one of 600 slides out to the
                        // right.
                        if ((v.getTranslationX() < v.getWidth() / 2) && (v.getTranslationX() > -(v.getWidth() / 2)))
                        {
                            v.animate()
                                    .translationX(0)
                                    .setDuration(100)
                                    .setListener(new AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            mSwiping = false;
                                            v.animate().setListener(null);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {
                                        }
                                    });

                        }
                        else
                        {
                            // Past half the width, a positive translation slides the view off to
                            // the right; otherwise it goes off to the left.
                            if (v.getTranslationX() > 0)
                            {
                                v.animate()
                                        .translationX(v.getWidth())
                                        .setDuration(100)
                                        .setListener(new AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // Gesture state is reset so the next touch starts
                                                // fresh. The popup is then closed through its close
                                                // image, without a call to action.
                                                mSwiping = false;
                                                mDownX = 0;
                                                mDownY = 0;
                                                mSwipingSlop = 0;
                                                v.animate().setListener(null);
                                                dismissInAppMessage();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {
                                            }
                                        });
                            }
                            else
                            {
                                v.animate()
                                        .translationX(-v.getWidth())
                                        .setDuration(100)
                                        .setListener(new AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                mSwiping = false;
                                                mDownX = 0;
                                                mDownY = 0;
                                                mSwipingSlop = 0;
                                                v.animate().setListener(null);
                                                dismissInAppMessage();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {
                                            }
                                        });
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                        // Travel since ACTION_DOWN, in screen pixels.
                        float deltaX = event.getRawX() - mDownX;
                        float deltaY = event.getRawY() - mDownY;

                        // A swipe starts once horizontal travel exceeds 70 px and vertical travel
                        // stays under half of it. For example, 100 and 40 start one (40 < 50),
                        // while 100 and 60 do not.
                        if (!mSwiping && (Math.abs(deltaX) > 70) && (Math.abs(deltaY) < (Math.abs(deltaX) / 2)))
                        {
                            mSwiping = true;
                            // The slop takes the sign of the travel. With 100 px to the right it
                            // is 70, so the view is moved 30 px.
                            mSwipingSlop = (deltaX > 0 ? 70 : -70);
                        }
                        if (mSwiping)
                        {
                            float translation = deltaX - mSwipingSlop;
                            // While swiping, each existing timer is rebuilt for this view on every
                            // move, which postpones automatic removal during the gesture.
                            if (personalTimer != null)
                            {
                                createPersonalTimer(v);
                            }
                            if (corporateTimer != null)
                            {
                                createCorporateTimer(v);
                            }

                            // Applied directly, without animation, so the view tracks the finger.
                            v.setTranslationX(translation);
                        }
                        break;
                    }
                }
                // Consuming every event keeps the rest of the gesture coming to this view. The
                // view's normal click handling is bypassed, hence the explicit performClick on
                // release.
                return true;
            }
        };
    }

    /**
     * Builds the big personal card. A popup nearly the size of the screen is shown at once, then a
     * UI-thread task fills it from the parts in JSON order. An admin header fills fixed views,
     * image, headline and text parts are appended to main_background, and a call_to_action part
     * shows button_inapp_mid or a left and right pair. A JSONException closes the already-shown
     * popup.
     */
    private void createBigPersonalInAppMessage()
    {

        // A local inflater shadowing the field; it is the same system service, taken from the
        // application context.
        final LayoutInflater layoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the popup's size governs the layout.
        final View view = layoutInflater.inflate(R.layout.big_personal_in_app_message_white, null, false);
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main_background);
        RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.cardViewParent);
        CardView view1 = (CardView) view.findViewById(R.id.cardView);
        RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.relativeLayout);

        Display display = currentActivity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        final View v = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        // Full display width and the display height less 10 px, anchored at the bottom.
        popWindow = new PopupWindow(view, size.x, size.y - 10, true);
        popWindow.setOnDismissListener(popupDismissListener);
        // Shown before its parts are parsed, so the bare layout is on screen until the posted task
        // fills it.
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        // Kept so dismissInAppMessage can close this card. Its click listener is attached only
        // after the parts loop.
        close_button = (ImageView) view.findViewById(R.id.image_close);
        view.setVisibility(View.VISIBLE);
        popupvisible = true;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {

                            ImageLoader imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();
                            DisplayImageOptions avatarCircleOptions = new DisplayImageOptions.Builder()
                                    .displayer(new RoundedBitmapDisplayer(360))
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build();

                            JSONArray partArray = new JSONArray(inAppMessage.partsarray);
                            for (int i = 0; i < partArray.length(); i++)
                            {
                                JSONObject object = partArray.getJSONObject(i);
                                // Each part is compared against these types in order, and parts of
                                // any other type are skipped.
                                if (object.optString("type").equals("admin_header_with_message"))
                                {
                                    JSONArray atrributes = object.optJSONArray("attrs");
                                    JSONObject attrs = atrributes.getJSONObject(0);
                                    JSONObject admin = attrs.getJSONObject("admin");
                                    String admin_avatar_url = admin.optString("avatar_url");
                                    String admin_name = admin.optString("name");
                                    String admin_job_title = admin.optString("job_title");
                                    String message = attrs.optString("message");
                                    ImageView imageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
                                    // The avatar is drawn through the same 360 px rounded
                                    // displayer as the small banner.
                                    imageLoader.displayImage(admin_avatar_url, imageAvatar, avatarCircleOptions);

                                    final TextView admin_title = (TextView) view.findViewById(R.id.text_admin_title);
                                    String first = admin_name + ", ";
                                    String next = "<font color='" + ContextCompat.getColor(application, R.color.pulsate_card_admin_title_text_color) + "'>" + admin_job_title + "</font>";
                                    // Name and job title take their colors from color resources
                                    // rather than fixed values.
                                    admin_title.setTextColor(ContextCompat.getColor(application, R.color.pulsate_card_admin_name_text_color));
                                    admin_title.setText(Html.fromHtml(first + next));

                                    final TextView text_message = (TextView) view.findViewById(R.id.text_message);
                                    text_message.setText(message);

                                }
                                else if (object.optString("type").equals("image"))
                                {
                                    JSONArray atrributes = object.optJSONArray("attrs");
                                    JSONObject attrs = atrributes.getJSONObject(0);

                                    final String image_url = attrs.optString("image_url");
                                    final int image_width = attrs.optInt("width");
                                    final int image_height = attrs.optInt("height");
                                    // With a parent given, inflate adds the item to
                                    // main_background, so items appear in part order below those
                                    // already there.
                                    View cardItemImage = layoutInflater.inflate(R.layout.card_item_image, linearLayout);
                                    final ImageView imageView = (ImageView) cardItemImage.findViewById(R.id.item_image);
                                    final ProgressBar progressBar = (ProgressBar) cardItemImage.findViewById(R.id.item_progress);

                                    imageLoader.displayImage(image_url, imageView, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View imageview) {
                                            // Here view is the card root captured from the
                                            // builder, not the callback's parameter. The minimum
                                            // height keeps the image's aspect ratio at the card's
                                            // width; for example, a 540 by 300 image in a 1080 px
                                            // card gives scale 2 and a 600 px minimum height
                                            // before the bitmap arrives.
                                            float scale = (float) view.getWidth() / image_width;
                                            int scaledHeight = (int) (image_height * scale);
                                            imageview.setMinimumHeight(scaledHeight);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View imageview, Bitmap loadedImage) {
                                            // Hidden on success only, so after a failure or a
                                            // cancel the progress bar stays visible.
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                        }
                                    });

                                }
                                else if (object.optString("type").equals("headline"))
                                {
                                    JSONArray atrributes = object.optJSONArray("attrs");
                                    JSONObject attrs = atrributes.getJSONObject(0);
                                    String message_txt = attrs.optString("text");
                                    View cardItemHeader = layoutInflater.inflate(R.layout.card_item_headline, linearLayout);
                                    TextView textView = (TextView) cardItemHeader.findViewById(R.id.item_text_header);
                                    textView.setText(message_txt);
                                    // Headline text is centred within its item.
                                    textView.setGravity(Gravity.CENTER);
                                }
                                else if (object.optString("type").equals("text"))
                                {
                                    JSONArray atrributes = object.optJSONArray("attrs");
                                    JSONObject attrs = atrributes.getJSONObject(0);
                                    String text = attrs.optString("text");
                                    View cardItemText = layoutInflater.inflate(R.layout.card_item_text, linearLayout);
                                    TextView textView = (TextView) cardItemText.findViewById(R.id.item_text);
                                    textView.setText(text);
                                    textView.setGravity(Gravity.CENTER);

                                }
                                else if (object.optString("type").equals("call_to_action"))
                                {
                                    // A single attribute object shows button_inapp_mid. Otherwise
                                    // index 1 goes to button_inapp_left and index 0 to
                                    // button_inapp_right, and an empty array makes
                                    // getJSONObject(1) throw JSONException, which closes the card.
                                    JSONArray atrributes = object.optJSONArray("attrs");
                                    if (atrributes.length() == 1)
                                    {
                                        final JSONObject attrs = atrributes.getJSONObject(0);
                                        Button btn_yes_no = (Button) view.findViewById(R.id.button_inapp_mid);

                                        btn_yes_no.setVisibility(View.VISIBLE);
                                        btn_yes_no.setText(attrs.optString("label"));

                                        btn_yes_no.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                close_button = null;
                                                popWindow.dismiss();
                                                popupvisible = false;
                                                dismissed = true;
                                                JSONObject object = new JSONObject();
                                                try
                                                {

                                                    if (inAppMessage != null)
                                                    {
                                                        object.put("guid", inAppMessage.campaignguid);
                                                        // The single button passes "card" as the destination
                                                        // type and sends the campaign guid. The paired
                                                        // buttons below pass each attribute's own
                                                        // destination_type and no payload.
                                                        Utils.handleCallToAction(application, pulsateManager,"card",attrs.optString("destination"), attrs.optJSONArray("in_app_events"), object);
                                                        inAppMessage = null;

                                                    }
                                                }
                                                catch (JSONException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }
                                    else
                                    {
                                        final JSONObject attrs = atrributes.getJSONObject(1);
                                        Button btn_no = (Button) view.findViewById(R.id.button_inapp_left);


                                        btn_no.setVisibility(View.VISIBLE);

                                        btn_no.setText(attrs.optString("label"));

                                        btn_no.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                close_button = null;
                                                popWindow.dismiss();
                                                popupvisible = false;
                                                dismissed = true;
                                                Utils.handleCallToAction(application, pulsateManager, attrs.optString("destination_type"), attrs.optString("destination"), attrs.optJSONArray("in_app_events"), null);
                                                inAppMessage = null;
                                            }
                                        });

                                        final JSONObject attrs1 = atrributes.getJSONObject(0);
                                        Button btn_yes = (Button) view.findViewById(R.id.button_inapp_right);

                                        btn_yes.setVisibility(View.VISIBLE);

                                        btn_yes.setText(attrs1.optString("label"));

                                        btn_yes.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                close_button = null;
                                                popWindow.dismiss();
                                                popupvisible = false;
                                                dismissed = true;
                                                Utils.handleCallToAction(application, pulsateManager, attrs1.optString("destination_type"), attrs1.optString("destination"), attrs1.optJSONArray("in_app_events"), null);
                                                inAppMessage = null;
                                            }
                                        });
                                    }
                                }
                            }

                            // Wired after the loop, so it is not set when parsing throws; the
                            // catch closes the card itself in that case.
                            close_button.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    close_button = null;
                                    popWindow.dismiss();
                                    popupvisible = false;
                                    dismissed = true;
                                    inAppMessage = null;
                                }
                            });
                        }
                        catch (JSONException e)
                        {
                            // The card is already on screen, so unlike the small banners this
                            // failure path dismisses it as well as clearing the state.
                            e.printStackTrace();
                            close_button = null;
                            popWindow.dismiss();
                            popupvisible = false;
                            dismissed = true;
                            inAppMessage = null;
                        }
                    }
                });
            }
        }).start();




    }


    /**
     * Builds the big corporate card the same way as the personal one, but with no admin header
     * branch. Image, headline, text and call_to_action parts are handled, and anything else is
     * skipped.
     */
    private void createBigCorporateInAppMessage()
    {

        final LayoutInflater layoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = layoutInflater.inflate(R.layout.big_corporate_in_app_message_white, null, false);
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main_background);
        RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.cardViewParent);
        CardView view1 = (CardView) view.findViewById(R.id.cardView);
        RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.relativeLayout);

        Display display = currentActivity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        final View v = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        popWindow = new PopupWindow(view, size.x, size.y - 10, true);
        popWindow.setOnDismissListener(popupDismissListener);
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        close_button = (ImageView) view.findViewById(R.id.image_close);
        view.setVisibility(View.VISIBLE);
        popupvisible = true;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            ImageLoader imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();

                            JSONArray partArray = new JSONArray(inAppMessage.partsarray);
                            for (int i = 0; i < partArray.length(); i++)
                            {
                                JSONObject object = partArray.getJSONObject(i);
                                if (object.optString("type").equals("image"))
                                {
                                    JSONArray atrributes = object.optJSONArray("attrs");
                                    JSONObject attrs = atrributes.getJSONObject(0);
                                    final String image_url = attrs.optString("image_url");
                                    final int image_width = attrs.optInt("width");
                                    final int image_height = attrs.optInt("height");
                                    View cardItemImage = layoutInflater.inflate(R.layout.card_item_image, linearLayout);
                                    final ImageView imageView = (ImageView) cardItemImage.findViewById(R.id.item_image);
                                    final ProgressBar progressBar = (ProgressBar) cardItemImage.findViewById(R.id.item_progress);
                                    imageLoader.displayImage(image_url, imageView, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View imageview) {
                                            float scale = (float) view.getWidth() / image_width;
                                            int scaledHeight = (int) (image_height * scale);
                                            imageview.setMinimumHeight(scaledHeight);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View imageview, Bitmap loadedImage) {
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                        }
                                    });
                                }
                                else if (object.optString("type").equals("headline"))
                                {
                                    JSONArray atrributes = object.optJSONArray("attrs");
                                    JSONObject attrs = atrributes.getJSONObject(0);
                                    String message_txt = attrs.optString("text");
                                    View cardItemHeader = layoutInflater.inflate(R.layout.card_item_headline, linearLayout);
                                    TextView textView = (TextView) cardItemHeader.findViewById(R.id.item_text_header);
                                    textView.setText(message_txt);
                                    textView.setGravity(Gravity.CENTER);
                                }
                                else if (object.optString("type").equals("text"))
                                {
                                    JSONArray atrributes = object.optJSONArray("attrs");
                                    JSONObject attrs = atrributes.getJSONObject(0);
                                    String text = attrs.optString("text");
                                    View cardItemText = layoutInflater.inflate(R.layout.card_item_text, linearLayout);
                                    TextView textView = (TextView) cardItemText.findViewById(R.id.item_text);
                                    textView.setText(text);
                                    textView.setGravity(Gravity.CENTER);

                                }
                                else if (object.optString("type").equals("call_to_action"))
                                {
                                    JSONArray atrributes = object.optJSONArray("attrs");
                                    // One attribute object uses button_inapp_mid. Otherwise index
                                    // 1 goes to the left button and index 0 to the right one, and
                                    // an empty array throws JSONException, which closes the card.
                                    if (atrributes.length() == 1)
                                    {
                                        final JSONObject attrs = atrributes.getJSONObject(0);

                                        Button btn_yes_no = (Button) view.findViewById(R.id.button_inapp_mid);

                                        btn_yes_no.setVisibility(View.VISIBLE);
                                        btn_yes_no.setText(attrs.optString("label"));

                                        btn_yes_no.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                close_button = null;
                                                popWindow.dismiss();
                                                popupvisible = false;
                                                dismissed = true;
                                                JSONObject object = new JSONObject();
                                                try
                                                {

                                                    if (inAppMessage != null)
                                                    {
                                                        object.put("guid", inAppMessage.campaignguid);
                                                        Utils.handleCallToAction(application, pulsateManager,"card",attrs.optString("destination"), attrs.optJSONArray("in_app_events"), object);
                                                    }
                                                    // Here the message is cleared even when the check
                                                    // above failed, whereas the personal card clears it
                                                    // only inside the check.
                                                    inAppMessage = null;
                                                }
                                                catch (JSONException e)
                                                {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });

                                    }
                                    else
                                    {
                                        final JSONObject attrs = atrributes.getJSONObject(1);
                                        Button btn_no = (Button) view.findViewById(R.id.button_inapp_left);

                                        btn_no.setVisibility(View.VISIBLE);

                                        btn_no.setText(attrs.optString("label"));

                                        btn_no.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                close_button = null;
                                                popWindow.dismiss();
                                                popupvisible = false;
                                                dismissed = true;
                                                Utils.handleCallToAction(application, pulsateManager, attrs.optString("destination_type"), attrs.optString("destination"), attrs.optJSONArray("in_app_events"), null);
                                                inAppMessage = null;
                                            }
                                        });

                                        final JSONObject attrs1 = atrributes.getJSONObject(0);


                                        Button btn_yes = (Button) view.findViewById(R.id.button_inapp_right);

                                        btn_yes.setVisibility(View.VISIBLE);

                                        btn_yes.setText(attrs1.optString("label"));

                                        btn_yes.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                close_button = null;
                                                popWindow.dismiss();
                                                popupvisible = false;
                                                dismissed = true;
                                                Utils.handleCallToAction(application, pulsateManager, attrs1.optString("destination_type"), attrs1.optString("destination"), attrs1.optJSONArray("in_app_events"), null);
                                                inAppMessage = null;
                                            }
                                        });
                                    }
                                }
                            }

                            // Attached after the loop; when parsing throws, the catch below closes
                            // the card instead.
                            close_button.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    close_button = null;
                                    popWindow.dismiss();
                                    popupvisible = false;
                                    dismissed = true;
                                    inAppMessage = null;
                                }
                            });

                        }
                        catch (JSONException e)
                        {
                            // The card is already shown, so the failure path dismisses it and
                            // clears the message.
                            e.printStackTrace();
                            close_button = null;
                            popWindow.dismiss();
                            popupvisible = false;
                            dismissed = true;
                            inAppMessage = null;
                        }

                    }
                });
            }
        }).start();


    }


    /**
     * Closes whatever popup is open by clicking its close image, so that popup's own close
     * listener does the cleanup and no call to action runs. With neither image set it does
     * nothing. The timers and the swipe handler reach it on the UI thread.
     */
    public void dismissInAppMessage()
    {
        if (dismiss_button != null)
        {
            dismiss_button.performClick();
        }
        if (close_button != null)
        {
            close_button.performClick();
        }
    }

    /**
     * Performs a blocking network request, so it must run off the UI thread. Returns null when
     * connecting or reading throws IOException, or when the content is not a decodable image.
     */
    public Bitmap getBitmapFromURL(String strURL)
    {
        Bitmap roundedBitmap = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        try
        {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            // decodeStream returns null when the data is not a decodable image, and the method
            // then returns null without rounding.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            if (myBitmap != null)
            {
                roundedBitmap = getRoundedBitmap(myBitmap);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The finally block closes the stream and disconnects on both the success and failure
            // paths; a failing close is only logged.
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        return roundedBitmap;
    }

    /**
     * Crops a bitmap to the ellipse inscribed in its bounds, a circle when the bitmap is square.
     * It recycles its input, so callers must not use the passed bitmap afterwards.
     */
    private static Bitmap getRoundedBitmap(Bitmap bitmap)
    {
        final Bitmap output = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // The new ARGB_8888 bitmap is cleared to fully transparent so the area outside the oval
        // stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The oval acts as a mask. Its color does not matter, only its alpha, because SRC_IN keeps
        // source pixels only where the destination is opaque and takes their color from the
        // source.
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so the image is copied at full size and
        // then trimmed to the oval by SRC_IN.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // recycle frees the input's pixel memory once its pixels have been copied into output.
        bitmap.recycle();

        return output;
    }
}
