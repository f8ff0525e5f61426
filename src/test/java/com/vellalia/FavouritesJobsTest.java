package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Job 13: favourites, with its three tabs, for a user who signs in. */
public class FavouritesJobsTest extends AppCase {

    /** Registers a fresh account at the account server, as another phone of the user would. */
    static void register(String email) {
        JsonObject body = new JsonObject();
        body.addProperty("fname", "fay");
        body.addProperty("lname", "Quinn");
        body.addProperty("email", email);
        body.addProperty("password", "secret1");
        body.addProperty("age", 31);
        body.addProperty("sex", 2);
        body.addProperty("location", 1);
        body.addProperty("infb", 0);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example/1/api/v7/create").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"200\""));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app, grants location when asked, and signs in through the login screen. */
    static void signIn(AppRun phone, String email) {
        phone.start();
        phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        phone.tap("Sign in with e-mail").type("emailLoginEdittext", email).type("passwordLoginEdittext", "secret1")
                .tap("loginButton").top(MainMenuActivity.class);
    }

    /** The phone gets a fix near Corner Cellar Rathmines (Dublin). */
    static void fix(AppRun phone) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.3230);
        fix.setLongitude(-6.2650);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) phone.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        phone.settle();
    }

    /** The favourites the server holds for the account of this email. */
    static JsonObject favourites(String email) {
        for (com.google.gson.JsonElement a : serverState().getAsJsonArray("accounts")) {
            if (email.equals(a.getAsJsonObject().get("email").getAsString())) {
                return a.getAsJsonObject().getAsJsonObject("favourites");
            }
        }
        throw new AssertionError("no account " + email);
    }

    @Test
    public void favouritesLiveNowMyListAndAddNew() {
        register("fay@mail.example");
        signIn(phone, "fay@mail.example");
        fix(phone);
        // a new user: nothing live, nothing in the list
        phone.tap("favoriteButton").top(FavouriteActivity.class);
        assertTrue(phone.texts().contains("No live deals on your favourites"));
        phone.tap("My list");
        assertTrue(phone.texts().contains("Your list is empty"));

        // add new: the search narrows the brands, and the one added shows in my list with its date
        phone.tap("Add new").type("searchEt", "lager");
        assertFalse(phone.texts().contains("Black Rock Stout"));
        phone.tap("Add");
        assertTrue(phone.texts().contains("Brand successfully favourited."));
        phone.tap("OK").tap("My list");
        String added = favourites("fay@mail.example").get("101").getAsString();
        assertTrue(phone.texts().containsAll(Arrays.asList("Harbour Lager", "Favourited on " + added)));

        // live now: the stores with it on deal, nearest first; a store opens its brands
        phone.tap("Live now");
        List<String> stores = phone.texts();
        assertTrue(stores.toString(), stores.indexOf("0.1 km") >= 0 && stores.indexOf("0.1 km") < stores.indexOf("9.3 km"));
        phone.tap("0.1 km");
        RetailerBrandsActivity brands = phone.top(RetailerBrandsActivity.class);
        assertTrue(brands.getIntent().getBooleanExtra("isFromFav", false));
        assertTrue(phone.texts().toString(), phone.texts().contains("Harbour Lager"));

        // my list: delete empties it
        phone.back().top(FavouriteActivity.class);
        phone.tap("My list").tap("Delete");
        assertTrue(phone.texts().contains("Brand successfully deleted."));
        phone.tap("OK");
        assertTrue(phone.texts().contains("Your list is empty"));
        assertEquals(0, favourites("fay@mail.example").size());
    }
}
