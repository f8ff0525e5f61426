/*
 * Simulates GCM delivery under Robolectric. push() broadcasts a RECEIVE intent and idles the main
 * looper so the receiver runs, then runs by hand each notification service start it queued.
 * notification() reads a posted notification by id, and tap() fires its content intent. The test
 * checks that a fav message for another user posts nothing, and that news, fav and general
 * messages, read under ids 1, 3 and 2, each open their screen.
 */
package com.vellalia;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vellalia.gcm.GCMNotificationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 20: a GCM message posts the notification of its type, which opens its screen. */
public class PushJobsTest extends AppCase {

    /**
     * Play services delivers a GCM message: the RECEIVE broadcast reaches the app's receiver, and
     * the service it starts runs.
     */
    static void push(AppRun phone, String type, String title, String userId) {
        // The category and package aim the broadcast at this app's receiver. The type, title and
        // user id extras decide which notification is posted, and newsfeedCount is fixed at "1".
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.vellalia")
                .setPackage(phone.app().getPackageName()).putExtra("from", "1234567890")
                .putExtra("type", type).putExtra("title", title).putExtra("id", userId).putExtra("newsfeedCount", "1");
        phone.app().sendBroadcast(message);
        // Idling the main looper delivers the broadcast, so the receiver has queued its service
        // start before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every queued service start, since Robolectric does not run started services on
        // its own. Starts of other services are taken off the queue without running.
        for (Intent started; (started = shadowOf(phone.app()).getNextStartedService()) != null; ) {
            if (GCMNotificationIntentService.class.getName().equals(started.getComponent().getClassName())) {
                // Builds the service around the exact intent the receiver sent and calls
                // handleIntent on it directly.
                Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
            }
        }
        phone.settle();
    }

    static Notification notification(AppRun phone, int id) {
        // Returns null when nothing has been posted under this id.
        return shadowOf((NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The user taps the notification. */
    static void tap(AppRun phone, Notification n) {
        try {
            // A cancelled PendingIntent becomes a test failure instead of a checked exception.
            n.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        phone.settle();
    }

    @Test
    public void newsFavAndGeneralMessagesOpenTheirScreens() {
        FavouritesJobsTest.signIn(phone, "ann@mail.example");
        String me = String.valueOf(com.vellalia.utils.Utils.id);

        // User "999" is not the signed-in user, so this fav message must not post at id 3, where
        // the user's own fav lands below.
        push(phone, "fav", "Not yours", "999");
        assertNull(notification(phone, 3));

        push(phone, "news", "Summer wine festival", me);
        push(phone, "fav", "Harbour Lager is on deal", me);
        push(phone, "gen", "Weekend offers", me);
        assertTrue(notification(phone, 1).extras.getString(Notification.EXTRA_TEXT).contains("Summer wine festival"));
        tap(phone, notification(phone, 1));
        phone.top(NewsFeedActivity.class);
        // The taps go 1, 3, 2, and each screen is checked before the next tap.
        tap(phone, notification(phone, 3));
        phone.top(FavouriteActivity.class);
        tap(phone, notification(phone, 2));
        phone.top(MainMenuActivity.class);
    }
}
