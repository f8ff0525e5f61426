package com.vellalia;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A run of the real app under Robolectric against the replacement servers (stubs/server): the
 * application is created when a test first touches it, after the phone's own settings are made.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppCase {
    protected AppRun phone;

    @BeforeClass
    public static void servers() {
        stubs.server.Servers.ensureStarted();
    }

    @Before
    public void phone() {
        AppRun.device();
        // each run is a fresh process: no dialog of an earlier one holds the app's dialog lock
        com.vellalia.utils.Utils.dialogLock(-1);
        phone = new AppRun();
    }

    /** What the replacement servers hold now, read as any outside client would. */
    protected static JsonObject serverState() {
        try (InputStream in = new URL("http://localhost/__stubs/state").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
