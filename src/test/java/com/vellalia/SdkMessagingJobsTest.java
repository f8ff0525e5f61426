package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.inbox.InboxFragment;
import com.obvora.internal.realmdatabase.PulRealmBeaconEntities;
import com.obvora.internal.realmdatabase.PulRealmGeoFenceEntities;
import com.obvora.internal.realmdatabase.PulRealmUpdateUserEntities;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Issue 12, jobs 1-5: the SDK's session, profile, inbox, cards and threads inside the running app. */
public class SdkMessagingJobsTest extends AppCase {

    @Before
    public void ownDevice() {
        // a device of its own, so the server's per-device state (inbox, shown in-app messages) starts fresh
        android.provider.Settings.Secure.putString(null, android.provider.Settings.Secure.ANDROID_ID,
                Long.toHexString(System.nanoTime()));
    }

    /** Job 1: the session starts with the app, brings beacons, geofences and a message, and ends in the background. */
    @Test
    public void sessionStartsWithTheAppAndEndsInTheBackground() {
        phone.start();
        phone.top(LaunchActivity.class);
        JsonObject device = device();
        assertEquals("start", lastSession(device));
        assertTrue(device.getAsJsonObject("device").get("token").getAsString().length() > 0);
        Realm realm = realm();
        assertEquals("F7826DA6-4FA2-4E98-8024-BC5B71E0893E", realm.where(PulRealmBeaconEntities.class).findAll().first().getUuid());
        assertEquals("geo-circle-1", realm.where(PulRealmGeoFenceEntities.class).findAll().first().getGuid());
        assertTrue(Injector.INSTANCE.getAppContextComponent().sharedPreferences().getString("polygonal_geofences", "").contains("geo-poly-1"));
        assertEquals("Good to see you again.", popupMessage());

        phone.tap("skipTextview");                     // the home menu queues the "notRegistered" attribute
        phone.top(MainMenuActivity.class);
        assertEquals(2, realm.where(PulRealmUpdateUserEntities.class).findAll().size());
        background();
        device = device();
        assertEquals("end", lastSession(device));
        assertEquals("true", device.getAsJsonObject("attributes").getAsJsonObject("notRegistered").get("value").getAsString());
        until(() -> realm.where(PulRealmUpdateUserEntities.class).findAll().isEmpty()); // sent, then cleared
    }

    /** Job 2: the signed-in profile and attributes the home menu hands the SDK reach the server with the session's end. */
    @Test
    public void profileAndAttributesReachTheServer() throws Exception {
        signIn();
        // an attribute queued while an update is on its way is kept for the next one
        IPulsateManager sdk = ((MyApplication) phone.app()).getPulsate();
        sdk.forceAttributeSync();
        for (long end = System.currentTimeMillis() + 10000; !device().getAsJsonObject("attributes").has("registered") && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        sdk.createAttribute("favouriteDrink", "gin");
        phone.settle();
        background();
        JsonObject device = device();
        JsonObject profile = device.getAsJsonObject("profile");
        assertEquals("Ann", profile.get("firstName").getAsString());
        assertEquals("Byrne", profile.get("lastName").getAsString());
        assertEquals("ann@mail.example", profile.get("email").getAsString());
        assertEquals("30", profile.get("age").getAsString());
        assertEquals("female", profile.get("gender").getAsString());
        assertEquals("true", device.getAsJsonObject("attributes").getAsJsonObject("registered").get("value").getAsString());
        assertEquals("false", device.getAsJsonObject("attributes").getAsJsonObject("notRegistered").get("value").getAsString());
        assertEquals("gin", device.getAsJsonObject("attributes").getAsJsonObject("favouriteDrink").get("value").getAsString());
    }

    /** Job 3: the news button lists the server's inbox a page at a time; delete, refresh, and the stored rows without a connection. */
    @Test
    public void inboxListsTheServersCardsAndTalks() {
        openInbox();
        phone.top(PulsateInboxActivity.class);
        assertEquals(List.of("card-1", "card-2", "talk-1", "note-1"), rows().subList(0, 4));
        assertEquals(20, rows().size());
        RecyclerView list = inbox().getView().findViewById(com.obvora.R.id.recyclerView_all);
        list.smoothScrollToPosition(19);                   // the user scrolls to the end: the next page
        until(() -> rows().size() == 22);
        assertEquals(List.of("note-18", "note-19"), rows().subList(20, 22));

        list.scrollToPosition(0);
        phone.settle();
        phone.tap("image_button_delete");                  // the first card's delete button, as a swipe shows it
        assertFalse(serverInbox().contains("card-1"));
        until(() -> !(Boolean) field(inbox(), "isLoading"));
        inbox().onRefresh();                               // pull to refresh: page 1 again, and the stored rows follow
        until(() -> !(Boolean) field(inbox(), "isLoading") && rows().size() == 20);
        assertEquals(List.of("card-2", "talk-1", "note-1"), rows().subList(0, 3));
        // the app's inbox hides the SDK's own bar; the SDK's inbox, as its notifications open it, has the categories
        phone.open(com.obvora.internal.inbox.InboxActivity.createIntent(phone.app(), "", "", "0"));
        until(() -> !(Boolean) field(inbox(), "isLoading") && rows().size() == 20);
        phone.tap("category_textview").tap("Events");     // a category: its items alone, from the server
        until(() -> rows().equals(List.of("card-2")));
        phone.tap("category_textview").tap("Feed");
        until(() -> !(Boolean) field(inbox(), "isLoading") && rows().size() == 20);
        phone.back();

        phone.back();
        ConnectivityManager cm = (ConnectivityManager) phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        java.net.ProxySelector net = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(java.net.ProxySelector.of(new java.net.InetSocketAddress("127.0.0.1", 9)));
        try {
            phone.tap("newsfeedButton");                   // no connection: the rows stored by the last load
        } finally {
            java.net.ProxySelector.setDefault(net);
        }
        List<String> stored = rows();
        assertEquals(20, stored.size());
        assertTrue(stored.contains("talk-1") && !stored.contains("card-1") && !stored.contains("note-19"));
    }

    /** Job 4: a card's front parts; its calls to action to the back, a link and a deep link; a reply the server returns. */
    @Test
    public void cardsOpenTheirBackAndTheirConversation() {
        openInbox();
        assertTrue(phone.texts().containsAll(List.of("Our summer offers are here.", "Summer savings", "Up to 30% off selected wines this month.")));
        phone.tap("Details");                               // call to action: the card's back
        until(() -> phone.texts().contains("Open shop"));
        assertTrue(fragment(com.obvora.internal.inbox.card.CardBackFragment.class) != null);
        assertTrue(String.join("|", phone.texts()).matches("(?s).*Valid until\\W+31 August.*"));
        phone.tap("Open shop");                             // a link: the browser
        assertEquals("http://shop.example/offers", String.valueOf(phone.outside.get(phone.outside.size() - 1).getData()));
        phone.back();

        pause();
        phone.tap("Reply");
        until(() -> messagesLoaded(fragment(com.obvora.internal.inbox.thread.CardThreadFragment.class)));
        phone.type("messageText", "Is Rioja included?");
        phone.tap("sendBtn");
        until(() -> serverMessages().contains("Is Rioja included?"));
        phone.back();
        pause();
        until(() -> phone.texts().contains("View conversation"));
        phone.tap("View conversation");                     // loads the campaign's messages from the server
        until(() -> phone.texts().contains("Is Rioja included?"));
        phone.back();

        pause();
        scrollTo(1);
        phone.tap("See gins");                              // a deep link into the app: the gin deals
        assertEquals("18", phone.top(com.vellalia.QuantitysActivity.class).getIntent().getStringExtra("categoryId"));
    }

    /** Job 5: the new-thread button starts a talk in a category; a talk opens with its messages and takes a new one. */
    @Test
    public void threadsStartShowTheirMessagesAndTakeNewOnes() {
        openInbox();
        phone.tap("fab");                                   // the new-thread button
        until(() -> fragment(com.obvora.internal.inbox.thread.ThreadFragment.class) != null);
        // the user picks "Feedback" (row 2, after the spinner's empty row); the spinner reports it once laid out
        ((android.widget.Spinner) phone.view("categorySpinner")).setSelection(2, false);
        phone.settle();
        phone.type("messageText", "Love the app");
        phone.tap("sendBtn");
        until(() -> serverMessages().contains("Love the app"));
        assertTrue(String.valueOf(device().getAsJsonArray("inbox")).contains("\"category\":\"feedback\""));
        phone.home().comeBack();                            // the new talk stays open, not the compose form
        assertEquals(View.VISIBLE, phone.view("messageText").getVisibility());
        assertFalse(phone.texts().contains("New Message"));
        phone.back();

        scrollTo(rows().indexOf("talk-1"));
        phone.tap("Hi! Ask me anything about our deals.");
        until(() -> fragment(com.obvora.internal.inbox.thread.ThreadFragment.class) != null
                && phone.texts().contains("Hi! Ask me anything about our deals."));
        phone.type("messageText", "Any gin deals?");
        phone.tap("sendBtn");
        until(() -> phone.texts().contains("Any gin deals?"));
        assertTrue(serverMessages().contains("Any gin deals?"));
    }

    // ---------------------------------------------------------------- helpers

    /** The contents of every message this device's talks hold on the server. */
    private static List<String> serverMessages() {
        List<String> out = new ArrayList<>();
        JsonObject talks = device().getAsJsonObject("talk_messages");
        for (String guid : talks.keySet()) {
            for (JsonElement m : talks.getAsJsonArray(guid)) {
                out.add(m.getAsJsonObject().get("content").getAsString());
            }
        }
        return out;
    }

    /** True once this conversation screen has loaded its messages and shows them. */
    private static boolean messagesLoaded(Fragment f) {
        return f != null && f.getView() != null
                && ((RecyclerView) f.getView().findViewById(com.obvora.R.id.recycler_view)).getAdapter() != null;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private void signIn() {
        phone.start().tap("Sign in with e-mail").type("emailLoginEdittext", "ann@mail.example")
                .type("passwordLoginEdittext", "secret1").tap("loginButton");
        until(() -> phone.top() instanceof MainMenuActivity);
    }

    private void openInbox() {
        signIn();
        phone.tap("newsfeedButton");
        until(() -> phone.texts().contains("Summer savings"));
    }

    /** The phone hides the app's screens (home button): trim memory, UI hidden. */
    private void background() {
        phone.app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        phone.settle();
    }

    private static Realm realm() {
        return Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
    }

    /** This device as the SDK's server holds it. */
    private static JsonObject device() {
        String guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        for (JsonElement u : serverState().getAsJsonArray("sdk_users")) {
            if (guid.equals(u.getAsJsonObject().get("guid").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("the server knows no device " + guid);
    }

    private static String lastSession(JsonObject device) {
        com.google.gson.JsonArray s = device.getAsJsonArray("sessions");
        return s.get(s.size() - 1).getAsJsonObject().get("type").getAsString();
    }

    /** Guids of the items (cards, talks) in this device's inbox on the server. */
    private static List<String> serverInbox() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : device().getAsJsonArray("inbox")) {
            out.add(e.getAsJsonObject().get("guid").getAsString());
        }
        return out;
    }

    private InboxFragment inbox() {
        for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof InboxFragment) {
                return (InboxFragment) f;
            }
        }
        throw new AssertionError("no inbox on " + phone.top());
    }

    /** The user scrolls the inbox list to this row. */
    private void scrollTo(int position) {
        RecyclerView list = inbox().getView().findViewById(com.obvora.R.id.recyclerView_all);
        list.scrollToPosition(position);
        phone.settle();
    }

    /** Guids of the cards and talks the inbox list holds. */
    private List<String> rows() {
        RecyclerView list = inbox().getView().findViewById(com.obvora.R.id.recyclerView_all);
        List<String> out = new ArrayList<>();
        for (Object o : (List<?>) field(list.getAdapter(), "inboxObjects")) {
            if (o instanceof com.obvora.internal.entities.PulCardEntity) {
                out.add(((com.obvora.internal.entities.PulCardEntity) o).guid);
            } else if (o instanceof com.obvora.internal.entities.PulTalkEntity) {
                out.add(((com.obvora.internal.entities.PulTalkEntity) o).guid);
            }
        }
        return out;
    }

    /** Lets the app run until done holds (its java.util.Timer tasks run in real time). */
    private void until(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + phone.top() + ": " + phone.texts());
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            phone.settle();
        }
    }

    /** The user waits a moment (the feed takes no second tap within a second of the last). */
    private void pause() {
        long end = System.currentTimeMillis() + 1200;
        until(() -> System.currentTimeMillis() > end);
    }

    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The message of the popup window showing over the screen. */
    private String popupMessage() {
        android.view.WindowManager wm = (android.view.WindowManager) phone.app().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            TextView t = views.get(i).findViewById(com.obvora.R.id.text_message);
            if (t != null && views.get(i).isAttachedToWindow()) {
                return t.getText().toString();
            }
        }
        return null;
    }
}
