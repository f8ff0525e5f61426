package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellalia.utils.Utils;
import com.vellalia.utils.VellaLiaPreference;

import org.junit.Test;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.Properties;

/** Jobs 6 to 9: Facebook sign-in, guest mode, updating the profile, sign-out on an expired token. */
public class AccountJobsTest extends AppCase {

    /** The Facebook stand-in's user, under an address of its own so that its first sign-in is new; changes are "key=value". */
    private static String facebookUser(String... changes) throws IOException {
        Properties user = new Properties();
        try (FileReader in = new FileReader("stubs/facebook-user.properties")) {
            user.load(in);
        }
        for (String change : changes) {
            user.setProperty(change.split("=", 2)[0], change.split("=", 2)[1]);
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

    /** A call to the account server as another client (another phone, the website) makes it. */
    private static JsonObject post(String url, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("X-Auth-Token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new user (30, female, Galway) and signs it in through the login screen. */
    private String signInNewUser() {
        String email = "user." + System.nanoTime() + "@mail.example";
        JsonObject reply = post("https://backend.example/1/api/v7/create", "", "{\"fname\":\"Rose\",\"lname\":\"Kelly\",\"email\":\""
                + email + "\",\"password\":\"secret2\",\"age\":31,\"sex\":2,\"location\":3,\"infb\":0}");
        assertEquals("200", reply.get("code").getAsString());
        phone.start().tap("Sign in with e-mail").type("emailLoginEdittext", email).type("passwordLoginEdittext", "secret2")
                .tap("loginButton");
        phone.top(MainMenuActivity.class);
        return email;
    }

    /** A Facebook user who hides the birth year is asked for the age on the profile screen. */
    @Test
    public void facebookUserWithoutBirthYearChoosesTheAge() throws IOException {
        facebookUser("birthday=04/17");
        try {
            phone.start().tap("authButton");
            phone.top(FacebbokProfileActivity.class);
            assertEquals("Female", phone.chosen("sexSpinnerFbProfile"));
            assertEquals("Please Select One", phone.chosen("ageSpinnerFbProfile"));
        } finally {
            System.clearProperty("facebook.user");
        }
    }

    @Test
    public void facebookSignInRegistersANewUserThenSignsInTheKnownOne() throws IOException {
        String email = facebookUser();
        try {
            phone.start().tap("authButton");
            phone.top(FacebbokProfileActivity.class);
            assertEquals("Female", phone.chosen("sexSpinnerFbProfile"));
            String age = phone.chosen("ageSpinnerFbProfile");
            assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 4, 17), LocalDate.now()).getYears()), age);
            phone.choose("locationSpinnerFbProfile", "Dublin").tap("submitButtonFbProfile");
            phone.top(MainMenuActivity.class);
            assertFalse(phone.screens().contains(LaunchActivity.class)); // closed by CLOSE_LANDINGPAGE
            JsonObject created = account(email);
            assertEquals(Integer.parseInt(age) + 1, created.get("age").getAsInt()); // age id = spinner position + 18
            assertEquals(1, created.get("infb").getAsInt());
            assertEquals(2, created.get("sex").getAsInt());
            assertEquals(1, created.get("location").getAsInt());

            phone.tap("ham_menu").menu("Settings").tap("Logout");
            phone.top(LaunchActivity.class);
            phone.tap("authButton");
            phone.top(MainMenuActivity.class);
            assertEquals(created.get("id").getAsInt(), Utils.id);
        } finally {
            System.clearProperty("facebook.user");
        }
    }

    @Test
    public void aGuestSkipsToTheMenuAndIsOfferedRegistrationForFavourites() {
        phone.start().tap("Skip");
        phone.top(MainMenuActivity.class);
        phone.tap("OK"); // "Server Issue": a guest has no profile
        phone.tap("favoriteButton");
        phone.top(MainMenuActivity.class);
        phone.tap("Register now");
        phone.top(LaunchActivity.class);
    }

    @Test
    public void theUpdatedProfileIsSavedAndShownAgain() {
        String email = signInNewUser();
        phone.tap("Top Deals").tap("ham_menu").menu("Update profile");
        phone.top(UpdateProfileActivity.class);
        assertEquals("30", phone.chosen("ageSpinner"));
        assertEquals("Female", phone.chosen("sexSpinner"));
        assertEquals("Galway", phone.chosen("locationSpinner"));
        phone.type("lNameEdittext", "Walsh").choose("locationSpinner", "Cork").tap("submitButtonUpdateProfile");
        assertTrue(phone.texts().contains("Your profile has been updated"));
        assertEquals(2, account(email).get("location").getAsInt());

        phone.tap("OK").back().tap("ham_menu").menu("Update profile");
        assertEquals("Cork", phone.chosen("locationSpinner"));
        assertEquals("Walsh", phone.texts().get(phone.texts().indexOf("Rose") + 1));
        assertEquals("30", phone.chosen("ageSpinner"));
    }

    @Test
    public void aRevokedTokenSignsTheUserOutToTheLandingScreen() {
        signInNewUser();
        String token = VellaLiaPreference.getInstance().getStringValue("auth_token", "");
        assertEquals("200", post("https://api.example/1/api/v7/" + Utils.id + "/logout", token, "{}").get("code").getAsString());
        phone.tap("ham_menu").menu("Update profile");
        assertTrue(phone.texts().contains("Server Issue 401"));
        phone.tap("OK");
        phone.top(LaunchActivity.class);
        assertEquals("", VellaLiaPreference.getInstance().getStringValue("auth_token", ""));
        assertEquals(0, VellaLiaPreference.getInstance().getIntValue("id", 0));
    }

    @Test
    public void aFacebookBirthdayGivesTheAgeOnItsOwnMonth() {
        LocalDate yesterday = LocalDate.now().minusYears(30).minusDays(1);
        LocalDate tomorrow = LocalDate.now().minusYears(30).plusDays(1);
        assertEquals(30, Utils.calculateAge(yesterday.getYear(), yesterday.getDayOfMonth(), yesterday.getMonthValue()));
        assertEquals(29, Utils.calculateAge(tomorrow.getYear(), tomorrow.getDayOfMonth(), tomorrow.getMonthValue()));
    }
}
