/*
 * Registers a fresh account, so its news badge counts all three server items. It then delivers a
 * news push with PushJobsTest's helpers and taps the notification. Finally it checks that the feed
 * lists every item, hides the badge, shows a loaded image and opens an item's text in a web view.
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/** Job 15: the news feed, opened from a news notification, and the news badge. */
public class NewsJobsTest extends AppCase {

    @Test
    public void newsFeedListsTheNewsAndAnItemShowsItsText() {
        FavouritesJobsTest.register("ned@mail.example");
        FavouritesJobsTest.signIn(phone, "ned@mail.example");
        // three news items nobody has shown this user
        assertEquals("3", ((TextView) phone.view("newsfeedbadgeTv")).getText().toString());

        // The id extra is the signed-in user's own Utils.id, read after sign-in.
        PushJobsTest.push(phone, "news", "Summer wine festival", String.valueOf(com.vellalia.utils.Utils.id));
        // The news notification is read under id 1, the same id PushJobsTest expects for news.
        PushJobsTest.tap(phone, PushJobsTest.notification(phone, 1));
        // the list shows them all, so the badge goes
        assertFalse(phone.top(NewsFeedActivity.class).findViewById(R.id.newsfeedbadgeTv).isShown());
        assertTrue(phone.texts().containsAll(java.util.Arrays.asList(
                "Summer wine festival", "New craft beers in stock", "Drink responsibly")));
        // A BitmapDrawable shows that an image was actually set on the view, not just a
        // placeholder resource.
        assertTrue(((ImageView) phone.view("newsFeedImageview")).getDrawable() instanceof BitmapDrawable);

        phone.tap("New craft beers in stock");
        WebView page = (WebView) phone.top(NewsActivity.class).findViewById(R.id.newsWebview);
        // The article body is loaded with loadDataWithBaseURL, so the shadow's last call holds its
        // HTML.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Corner Cellar now stocks six local craft beers."));
    }
}
