package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/** Jobs 6 to 9: Facebook sign-in, guest mode, updating the profile, sign-out on an expired token. */
public class AccountJobsTest extends AppCase {

    /** The Facebook stand-in's user, under an address of its own so that its first sign-in is new. */
    private static String facebookUser() throws IOException {
        Properties user = new Properties();
        try (FileReader in = new FileReader("stubs/facebook-user.properties")) {
            user.load(in);
        }
        String email = "jane." + System.nanoTime() + "@mail.example";
        user.setProperty("email", email);
        File file = File.createTempFile("facebook-user", ".properties");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            user.store(out, null);
        }
        System.setProperty("facebook.user", file.getPath());
        return email;
    }

    private static JsonObject account(String email) {
        for (JsonElement a : serverState().getAsJsonArray("accounts")) {
            if (email.equals(a.getAsJsonObject().get("email").getAsString())) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void facebookSignInRegistersANewUserThenSignsInTheKnownOne() throws IOException {
        String email = facebookUser();
        try {
            phone.start().tap("authButton");
            phone.top(FacebbokProfileActivity.class);
            assertEquals("Female", phone.chosen("sexSpinnerFbProfile"));
            assertNotEquals("Please Select One", phone.chosen("ageSpinnerFbProfile"));
            phone.choose("locationSpinnerFbProfile", "Dublin").tap("submitButtonFbProfile");
            phone.top(MainMenuActivity.class);
            JsonObject created = account(email);
            assertEquals(1, created.get("infb").getAsInt());
            assertEquals(2, created.get("sex").getAsInt());
            assertEquals(1, created.get("location").getAsInt());

            phone.tap("ham_menu").menu("Settings").tap("Logout");
            phone.top(LaunchActivity.class);
            phone.tap("authButton");
            phone.top(MainMenuActivity.class);
            assertEquals(created.get("id").getAsInt(), com.vellalia.utils.Utils.id);
        } finally {
            System.clearProperty("facebook.user");
        }
    }
}
