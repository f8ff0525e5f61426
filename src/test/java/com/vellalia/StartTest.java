package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the start routes by the stored token, after the session call and the home-menu buttons. */
public class StartTest extends AppCase {
    @Test
    public void withoutTokenTheStartLeadsToTheLandingScreen() {
        phone.start();
        phone.top(LaunchActivity.class);
        assertEquals("Top Deals", com.vellalia.utils.Utils.menuBtnMap.get("1"));
        assertTrue(serverState().getAsJsonArray("app_sessions").size() > 0);
    }
}
