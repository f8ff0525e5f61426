package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.gcm.GcmService;
import com.obvora.internal.inbox.InboxActivity;
import com.obvora.internal.inbox.card.CardFrontFragment;
import com.obvora.internal.inbox.thread.ThreadFragment;
import com.obvora.internal.realmdatabase.PulRealmBeaconEventEntities;

import com.obvora.internal.beacon.service.PulsateBeaconService;
import com.obvora.internal.gps.geofence.GeofenceMonitor;

import io.realm.Realm;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Issue 12, jobs 6-9: the SDK's in-app messages, beacons, geofences and pushes inside the running app. */
public class SdkEngagementJobsTest extends AppCase {

    @Before
    public void ownDevice() {
        // a device of its own, so the server's per-device state (shown in-app messages, events) starts fresh
        android.provider.Settings.Secure.putString(null, android.provider.Settings.Secure.ANDROID_ID,
                Long.toHexString(System.nanoTime()));
    }

    /** Job 6: the session's popup and each next one its call to action's event brings; each does what its type says. */
    @Test
    @Config(instrumentedPackages = "process.inAppMessage") // a process of its own: the SDK keeps its managers in statics
    public void inAppMessagesShowOverTheScreenAndTheirCallsToActionAct() {
        phone.start();
        tapPopup("Good to see you again.");             // dismiss: only its event
        tapPopup("Order online.");                      // link: the browser
        assertEquals("http://shop.example/offers", String.valueOf(phone.outside.get(phone.outside.size() - 1).getData()));
        tapPopup("Your messages are waiting.");         // feed: the SDK's inbox
        phone.top(InboxActivity.class);
        tapPopup("News from your shops.");              // deep link: the app's own screen
        phone.top(PulsateInboxActivity.class);
        assertEquals(List.of("hello_dismissed", "shop_opened", "feed_opened", "news_opened"), events("in_app_event", "name"));
    }

    /** Job 7: a beacon seen in a stored region sends its enter event, and its exit once unseen for 31 s; a beacon of another UUID sends none. */
    @Test
    @Config(instrumentedPackages = "process.aBeaconSeenI") // a process of its own: the SDK keeps its managers in statics
    public void aBeaconSeenInAStoredRegionSendsEnterThenExitWhenUnseen() throws Exception {
        shadowOf(phone.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the permission dialog, granted
        phone.provide(PulsateBeaconService.class, GeofenceMonitor.class).start();
        phone.settle();
        Beacon door = new Beacon.Builder().setId1("f7826da6-4fa2-4e98-8024-bc5b71e0893e").setId2("7").setId3("1").build();
        Beacon neighbours = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("7").setId3("1").build();
        BeaconManager.getInstanceForApplication(phone.app()).scanCycle(List.of(door, neighbours));
        phone.settle();
        assertEquals(List.of("enter"), events("beacon", "event"));
        // an event for it would be refused by the server and queued
        assertTrue(Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration()).where(PulRealmBeaconEventEntities.class).findAll().isEmpty());
        long end = System.currentTimeMillis() + 60000;
        while (events("beacon", "event").size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(1000);
        }
        assertEquals(List.of("enter", "exit"), events("beacon", "event"));
    }

    /** Job 8: fixes inside the stored circular and polygonal geofences send their enter events; the polygon's exit follows, also once the app is swiped away. */
    @Test
    @Config(instrumentedPackages = "process.aLocationIns") // a process of its own: the SDK keeps its managers in statics
    public void aLocationInsideAStoredGeofenceSendsItsEvent() throws Exception {
        shadowOf(phone.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        phone.provide(PulsateBeaconService.class, GeofenceMonitor.class).start();
        Location cellar = fix(53.3226, -6.2658);
        LocationServices.GeofencingApi.triggerTransition("geo-circle-1", Geofence.GEOFENCE_TRANSITION_ENTER, cellar); // as Play services would
        phone.settle();
        fix(53.3450, -6.2640); // Temple Bar, inside the polygon
        assertEquals(List.of("geo-circle-1", "geo-poly-1"), events("geofence", "geofence_guid"));
        assertEquals(List.of("enter", "enter"), events("geofence", "event"));
        phone.swipeAway(); // no fix inside the polygon any more: its exit is sent 31 s on
        long end = System.currentTimeMillis() + 60000;
        while (events("geofence", "event").size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(1000);
        }
        assertEquals(List.of("enter", "enter", "exit"), events("geofence", "event"));
    }

    /** The device's location fix, as the GPS reports it. */
    private Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) phone.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        phone.settle();
        return l;
    }

    /** Job 9: a campaign push and a thread push post notifications; a tap opens the SDK's inbox at that item. */
    @Test
    @Config(instrumentedPackages = "process.sdkPushesPos") // a process of its own: the SDK keeps its managers in statics
    public void sdkPushesPostNotificationsThatOpenTheInboxAtTheirItem() throws Exception {
        phone.provide(GcmService.class).start();
        push("tg", "talk-1", "mid", "msg-1", "aa", "http://images.example/avatars/admin.png", "an", "Sam Keane",
                "at", "Drinks Advisor", "message", "Hi! Ask me anything about our deals."); // names no sound
        NotificationManager nm = (NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification("talk-1".hashCode()));
        nm.cancelAll();
        push("cg", "camp-summer", "message", "Our summer offers are here.", "sound", "default");
        push("tg", "talk-1", "mid", "msg-1", "aa", "http://images.example/avatars/admin.png", "an", "Sam Keane",
                "at", "Drinks Advisor", "message", "Hi! Ask me anything about our deals.", "sound", "default");
        tapNotification("camp-summer");
        assertTrue(opened(CardFrontFragment.class, "Summer savings"));
        tapNotification("talk-1");
        assertTrue(opened(ThreadFragment.class, "Hi! Ask me anything about our deals."));
    }

    /** Whether the SDK's inbox on top shows, over its list, an item fragment of this class with this text (its list shows after a 1.5 s spinner). */
    private boolean opened(Class<?> type, String text) throws InterruptedException {
        Fragment item = phone.top(InboxActivity.class).getSupportFragmentManager().findFragmentById(com.obvora.R.id.card_fragment_container);
        assertTrue("inbox shows " + item, type.isInstance(item));
        for (long end = System.currentTimeMillis() + 15000; !AppRun.texts(item.getView()).contains(text) && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            phone.settle();
        }
        return AppRun.texts(item.getView()).contains(text);
    }

    /** A GCM message reaching the phone: the RECEIVE broadcast with the push's keys. */
    private void push(String... keys) {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(phone.app().getPackageName());
        for (int i = 0; i < keys.length; i += 2) {
            gcm.putExtra(keys[i], keys[i + 1]);
        }
        phone.app().sendOrderedBroadcast(gcm, null);
        phone.settle();
    }

    /** Taps the notification the SDK posted for this item (its id is the guid's hash). */
    private void tapNotification(String guid) throws Exception {
        NotificationManager nm = (NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(guid.hashCode());
        assertNotNull("no notification for " + guid + " among " + shadowOf(nm).getAllNotifications(), n);
        n.contentIntent.send();
        phone.settle();
    }

    private void tapPopup(String message) {
        View popup = phone.popup();
        assertNotNull("no popup over " + phone.top() + "; " + events("in_app_event", "name"), popup);
        TextView text = popup.findViewById(com.obvora.R.id.text_message);
        assertEquals(message, text.getText().toString());
        View target = text;
        while (!target.isClickable()) {
            target = (View) target.getParent();
        }
        target.performClick();
        phone.settle();
    }

    /** The values under key of this device's events of one kind, as the server holds them. */
    private List<String> events(String kind, String key) {
        String guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        List<String> out = new ArrayList<>();
        for (JsonElement u : serverState().getAsJsonArray("sdk_users")) {
            if (guid.equals(u.getAsJsonObject().get("guid").getAsString())) {
                for (JsonElement e : u.getAsJsonObject().getAsJsonArray("events")) {
                    JsonObject event = e.getAsJsonObject();
                    if (kind.equals(event.get("kind").getAsString())) {
                        out.add(event.has(key) ? event.get(key).getAsString() : "");
                    }
                }
            }
        }
        return out;
    }
}
