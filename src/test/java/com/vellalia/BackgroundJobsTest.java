/*
 * Signs in, notes how many store sessions and app sessions the stub server already holds, then
 * sends the app to the background. It checks that exactly one store session was added, carrying
 * the expected device id and a start no later than its end, and that no app session was opened. It
 * then brings the app back and checks that exactly one app session was added, whose id matches
 * Utils.id.
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Job 11: going to the background reports the app session; coming back opens a new one. */
public class BackgroundJobsTest extends AppCase {
    @Test
    public void theBackgroundSendsTheSessionTimesAndTheReturnTheSessionCall() {
        phone.start().tap("Sign in with e-mail").type("emailLoginEdittext", "ann@mail.example")
                .type("passwordLoginEdittext", "secret1").tap("loginButton");
        phone.top(MainMenuActivity.class);
        // Both counts are taken after sign-in, so the later assertions measure only what going
        // home and coming back add, not the sessions that login itself may report.
        int stored = serverState().getAsJsonArray("store_sessions").size();
        int opened = serverState().getAsJsonArray("app_sessions").size();

        phone.home();
        JsonArray sessions = serverState().getAsJsonArray("store_sessions");
        assertEquals(stored + 1, sessions.size());
        // Index stored is the first entry past the baseline; with 2 earlier store sessions, the
        // new one sits at index 2.
        JsonObject session = sessions.get(stored).getAsJsonObject();
        assertEquals("5a1e7ab1e0c0ffee", session.get("device_id").getAsString());
        // Start and end arrive as strings, so they are parsed to long before comparing; equal
        // values pass.
        assertTrue(Long.parseLong(session.get("start").getAsString()) <= Long.parseLong(session.get("end").getAsString()));
        // Going home must report the store session without opening an app session.
        assertEquals(opened, serverState().getAsJsonArray("app_sessions").size());

        phone.comeBack().top(MainMenuActivity.class);
        JsonArray appSessions = serverState().getAsJsonArray("app_sessions");
        assertEquals(opened + 1, appSessions.size());
        // The new app session is read at index opened, the first one past the baseline.
        assertEquals(String.valueOf(com.vellalia.utils.Utils.id), appSessions.get(opened).getAsJsonObject().get("id").getAsString());
    }
}
