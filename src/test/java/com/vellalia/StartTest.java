/*
 * Checks where the app's start leads: to the landing screen with no stored token, to the home menu
 * once a sign-in has stored one, and on to the landing screen after a GPS prompt when the GPS
 * provider is off. The sent helper counts the entries the server state holds in a named list, so
 * the first test compares those counts before and after start.
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;

/** Job 1: the start routes by the stored token, after the session call and the home-menu buttons. */
public class StartTest extends AppCase {
    private int sent(String list) {
        return serverState().getAsJsonArray(list).size();
    }

    @Test
    public void withoutTokenTheStartLeadsToTheLandingScreen() {
        int sessions = sent("app_sessions"), details = sent("device_details");
        phone.start();
        phone.top(LaunchActivity.class);
        // The home-menu button names are loaded into menuBtnMap during start, and key "1" must
        // give Top Deals.
        assertEquals("Top Deals", com.vellalia.utils.Utils.menuBtnMap.get("1"));
        assertTrue(sent("app_sessions") > sessions);
        assertTrue(sent("device_details") > details);
    }

    @Test
    public void withATokenTheStartLeadsToTheHomeMenu() {
        phone.start().tap("signinEmailButton").type("emailLoginEdittext", "ann@mail.example")
                .type("passwordLoginEdittext", "secret1").tap("loginButton").top(MainMenuActivity.class);
        // A second AppRun starts the app again within the same test, so reaching the home menu
        // shows that start reads the token stored by the earlier sign-in.
        new AppRun().start().top(MainMenuActivity.class);
    }

    @Test
    public void withGpsOffTheStartAsksAndStillLeadsOn() {
        shadowOf((LocationManager) phone.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        phone.start();
        assertTrue(phone.texts().contains("Your GPS seems to be disabled, do you want to enable it?"));
        phone.tap("Ok").top(LaunchActivity.class);
        // Tapping Ok must have sent the location-settings intent outside the app, while the app
        // itself still goes on to the landing screen.
        assertTrue(phone.outside.stream().anyMatch(i -> android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(i.getAction())));
    }
}
