/*
 * Starts the app on the landing screen and taps each button by its view id, checking which
 * activity comes on top. After each tap it goes back, so every button is pressed from the landing
 * screen. Skipping to the main menu must also leave Utils.id at 0 and Utils.fromActivity at
 * "Skip".
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;

import com.vellalia.utils.Utils;

import org.junit.Test;

/** Job 2: the landing screen's buttons lead to their screens. */
public class LandingJobsTest extends AppCase {
    @Test
    public void eachLandingButtonLeadsToItsScreen() {
        phone.start().top(LaunchActivity.class);
        phone.tap("signinEmailButton").top(LoginActivity.class);
        phone.back().tap("registerButton").top(RegisterStep1Activity.class);
        phone.back().tap("nofb").top(LaunchActivityWithoutFB.class);
        phone.back().tap("pressITextview").top(MoreInfoActivity.class);
        phone.back().tap("skipTextview").top(MainMenuActivity.class);
        assertEquals(0, Utils.id);
        assertEquals("Skip", Utils.fromActivity);
    }

    @Test
    public void theFacebookButtonSignsInWithFacebook() {
        phone.start().tap("authButton");
        phone.top(FacebbokProfileActivity.class);
    }
}
