/*
 * Exercises the store-deal paths of the signed-in home menu. These are tasting notes for a deal
 * reached through Deals by Store, the Store Finder map with its markers and directions intent, a
 * store's own category tree reached from its marker, and the message for a category without deals.
 * Every test begins with signIn, which skips the login form when start already lands on the home
 * menu. Map checks go through map, which takes the GoogleMap from the SupportMapFragment inside
 * the RetailersMap fragment, and through marker, which finds a marker by its snippet.
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.List;

/** Issue 10, jobs 5–8: tasting notes, the retailer map, a store's deals from the map, an empty result. */
public class StoreMapJobsTest extends AppCase {

    private void signIn() {
        phone.start();
        if (!(phone.top() instanceof MainMenuActivity)) { // the app keeps an earlier test's sign-in
            phone.tap("Sign in with e-mail").type("emailLoginEdittext", "ann@mail.example")
                    .type("passwordLoginEdittext", "secret1").tap("loginButton");
        }
        phone.top(MainMenuActivity.class);
    }

    /** Deals by store → a category (one or the first pack size) → the first store's brands. */
    private void brandsAtStore(String category, String... packSize) {
        // The taps run in order: Deals by Store, the category, then each pack size given, so a
        // category without a size step passes none.
        phone.tap("Deals by Store").tap(category);
        for (String p : packSize) {
            phone.tap(p);
        }
        // imgRetailer is tapped once, which opens the first store, and that store's brands screen
        // is then required.
        phone.tap("imgRetailer");
        phone.top(RetailerBrandsActivity.class);
    }

    private String notesShown() {
        WebView web = (WebView) phone.top(AlcoholNotesActivity.class).findViewById(R.id.tastingNoteWebview);
        // The notes are loaded as HTML data with a base URL, so the shadow's last loaded data is
        // the page source that the assertions search.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private GoogleMap map() {
        RetailersMap f = (RetailersMap) phone.top(RetailerMapsActivity.class).getSupportFragmentManager()
                .findFragmentById(R.id.frameRetailersMap);
        return ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.restMap)).getMap();
    }

    private Marker marker(String branch) {
        for (Marker m : map().getMarkers()) {
            // Markers are matched on the snippet, which holds the branch name; a branch with no
            // marker fails here with its name instead of producing a null later.
            if (branch.equals(m.getSnippet())) {
                return m;
            }
        }
        throw new AssertionError("no marker for " + branch);
    }

    @Test
    public void job5_eachDealShowsItsOwnTastingNotes() {
        signIn();
        brandsAtStore("Whiskey", "70cl Bottle");
        phone.tap("Old Mill Whiskey").tap("Tasting notes");
        assertTrue(notesShown(), notesShown().contains("<h2>Old Mill Whiskey</h2>"));
        // The five backs unwind the Whiskey path so that brandsAtStore can open the Gin path from
        // Deals by Store.
        phone.back().back().back().back().back();
        brandsAtStore("Gin");
        phone.tap("Copper Still Gin").tap("Tasting notes");
        // The second check also rules out any Old Mill text, so notes left over from the first
        // deal fail the test.
        assertTrue(notesShown(), notesShown().contains("<h2>Copper Still Gin</h2>") && !notesShown().contains("Old Mill"));
    }

    @Test
    public void job6_theMapMarksEachStoreAndGivesDirections() {
        signIn();
        phone.tap("Store Finder");
        // Store Finder is expected to show five markers, one for each store.
        assertEquals(5, map().getMarkers().size());
        map().clickInfoWindow(marker("Harbour Wines Howth"));
        phone.settle().tap("Get Directions");
        Intent go = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        // The directions intent is a maps URL whose daddr carries the chosen branch's latitude and
        // longitude.
        assertEquals("http://maps.google.com/maps?f=d&daddr=53.3875,-6.065", go.getDataString());

        phone.back();
        brandsAtStore("Whiskey", "70cl Bottle");
        phone.tap("Old Mill Whiskey").tap("Find on map");
        List<Marker> markers = map().getMarkers();
        // Opened from a deal, the map holds two markers instead of five, and the first is titled
        // Corner Cellar.
        assertEquals(2, markers.size());
        assertEquals("Corner Cellar", markers.get(0).getTitle());
    }

    @Test
    public void job7_aStoreOnTheMapLeadsThroughItsCategoriesToItsDeals() {
        signIn();
        phone.tap("Store Finder");
        map().clickInfoWindow(marker("Market Off-Licence City Centre"));
        phone.settle().tap("Find Deals");
        phone.top(BoozeItemsActivity.class);
        phone.tap("Whiskey");
        phone.top(QuantitysActivity.class);
        phone.tap("1 Litre Bottle");
        phone.top(DtcRetailerBrandsActivity.class);
        assertTrue(phone.texts().toString(), phone.texts().contains("Glen Ridge Whiskey"));
        // Two backs leave the brands screen, pass the pack sizes and return to the store's
        // category list.
        phone.back().back().tap("Red Wine");
        phone.top(WineSubCategoryActivity.class);
        phone.tap("By Country").tap("Chile");
        phone.top(DtcRetailerBrandsActivity.class);
        assertTrue(phone.texts().toString(), phone.texts().contains("Andes Cabernet"));
        // Three backs pass the country list and the wine subcategories on the way back to the
        // category list; Beer then Stout lead straight to the brands screen.
        phone.back().back().back().tap("Beer").tap("Stout");
        assertTrue(phone.texts().toString(), phone.top(DtcRetailerBrandsActivity.class) != null
                && phone.texts().contains("Black Rock Stout"));
    }

    @Test
    public void job8_aCategoryWithoutDealsSaysSo() {
        signIn();
        phone.tap("Top Deals").tap("Cider");
        assertTrue(phone.texts().toString(), phone.texts().contains(
                "It Seems That There Are No Deals Associated With This Product Right Now.Please Try Again Later."));
        phone.tap("OK");
        // After OK no dialog may remain open, and the user stays on TopChoicesDealsActivity.
        assertEquals(null, phone.dialog());
        phone.top(TopChoicesDealsActivity.class);
    }
}
