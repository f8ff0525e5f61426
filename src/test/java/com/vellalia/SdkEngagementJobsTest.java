package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.inbox.InboxActivity;

import org.junit.Before;
import org.junit.Test;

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
