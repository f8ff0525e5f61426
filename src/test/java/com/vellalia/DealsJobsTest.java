/*
 * Drives the app through e-mail sign-in, the home menu and its bottom bar, deals by category and
 * by store, and the favourite heart of a brand row. Each step is checked against the screen and
 * the stub server's state. Helpers flatten an adapter's store entries into "Store: brand brand"
 * strings, read an account's favourite keys from server state, and read profile fields the
 * messaging SDK queued in its Realm store since the test began. One test cuts the server's menu
 * buttons down in place and restores them in a finally block, so later tests see the full menu.
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellalia.model.StoreDealResponseData;

import org.junit.Assume;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Issue 10, jobs 1-4: the home menu, deals and retailers by category, the favourite heart of a brand row. */
public class DealsJobsTest extends AppCase {

    /**
     * Every test starts with this same login; it stops where the app lands after loginButton,
     * which each caller then pins down with top.
     */
    private void signIn() {
        phone.start().tap("Sign in with e-mail").type("emailLoginEdittext", "ann@mail.example")
                .type("passwordLoginEdittext", "secret1").tap("loginButton");
    }

    /** The retailers a deals list or grid shows, each with its brands. */
    private List<String> retailers(String listId) {
        AdapterView<?> list = (AdapterView<?>) phone.view(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items of any other type are skipped, so only store entries appear in the result.
            if (list.getAdapter().getItem(i) instanceof StoreDealResponseData) {
                StoreDealResponseData store = (StoreDealResponseData) list.getAdapter().getItem(i);
                // A store "Corner Cellar" with the single brand "Harbour Lager" yields "Corner
                // Cellar: Harbour Lager"; extra brands follow, each after one space.
                StringBuilder s = new StringBuilder(store.getStore_name() + ":");
                for (com.vellalia.model.Brands b : store.getBrands()) {
                    s.append(" ").append(b.getB_name());
                }
                out.add(s.toString());
            }
        }
        return out;
    }

    private static List<String> favourites(String email) {
        List<String> out = new ArrayList<>();
        for (JsonElement a : serverState().getAsJsonArray("accounts")) {
            if (email.equals(a.getAsJsonObject().get("email").getAsString())) {
                // Keys of the favourites object from every account with this e-mail are gathered;
                // with no matching account the list is empty.
                out.addAll(a.getAsJsonObject().getAsJsonObject("favourites").keySet());
            }
        }
        return out;
    }

    /**
     * Whole seconds, taken when JUnit builds the instance for each test method, so every test gets
     * its own cutoff.
     */
    private long started = System.currentTimeMillis() / 1000;

    /** The values of a profile field the messaging SDK has queued for its server since this test started. */
    private List<String> queuedForSdk(String key) {
        // The SDK's own Realm configuration is used so its queued updates are visible. The values
        // are copied out as strings before the close below, because Realm objects can't be read
        // after their Realm is closed.
        io.realm.Realm realm = io.realm.Realm.getInstance(
                com.obvora.internal.dagger.Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        List<String> out = new ArrayList<>();
        for (com.obvora.internal.realmdatabase.PulRealmUpdateUserEntities u
                : realm.where(com.obvora.internal.realmdatabase.PulRealmUpdateUserEntities.class).findAll()) {
            // Rows from before this test started are dropped, so an e-mail queued by an earlier
            // test can't satisfy the check.
            if (key.equals(u.getKey()) && u.getOccuredAt() >= started) {
                out.add(u.getValue());
            }
        }
        realm.close();
        return out;
    }

    @Test
    public void homeMenuShowsOneButtonPerEntryTheDescriptionAndTheBottomBar() {
        signIn();
        MainMenuActivity menu = phone.top(MainMenuActivity.class);
        LinearLayout rows = (LinearLayout) menu.findViewById(R.id.main_menu_dynamic_layout);
        // Three menu buttons plus the description row, which sits at index 3.
        assertEquals(4, rows.getChildCount());
        assertEquals("Top Deals", ((TextView) rows.getChildAt(0).findViewById(R.id.dynamic_main_menu_btn)).getText().toString());
        assertEquals("Deals by Store", ((TextView) rows.getChildAt(1).findViewById(R.id.dynamic_main_menu_btn)).getText().toString());
        assertEquals("Store Finder", ((TextView) rows.getChildAt(2).findViewById(R.id.dynamic_main_menu_btn)).getText().toString());
        WebView description = rows.getChildAt(3).findViewById(R.id.row_description_webview);
        // The Robolectric shadow keeps the last HTML given to loadDataWithBaseURL, so the
        // description text can be checked without rendering it.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("About us"));
        // the news count reply fills the badge; the profile reply is handed on to the messaging SDK
        assertEquals("3", ((TextView) menu.findViewById(R.id.newsfeedbadgeTv)).getText().toString());
        assertTrue(queuedForSdk("email").contains("ann@mail.example"));

        // Each bottom-bar tap is confirmed by the activity expected on top.
        phone.tap("favoriteButton").top(FavouriteActivity.class);
        phone.tap("newsfeedButton").top(PulsateInboxActivity.class);
        phone.tap("homeButton").top(MainMenuActivity.class);
        phone.tap("Top Deals").top(BoozeItemsActivity.class);
    }

    @Test
    public void aSingleMenuEntryForwardsStraightToIt() {
        // The test is skipped when servers are reused, because it edits the live menu-button
        // array.
        Assume.assumeFalse(stubs.server.Servers.isReused());
        JsonArray buttons = stubs.server.Servers.state().menuButtons();
        JsonArray all = buttons.deepCopy();
        try {
            // Walking backwards keeps indexes of unvisited items stable; ids 1, 2, 3 lose index 2
            // and then index 0, leaving only id 2.
            for (int i = buttons.size() - 1; i >= 0; i--) {
                if (!"2".equals(buttons.get(i).getAsJsonObject().get("id").getAsString())) {
                    buttons.remove(i);
                }
            }
            signIn();
            BoozeItemsActivity items = phone.top(BoozeItemsActivity.class);
            // With a single entry left, sign-in opens that entry directly, passing its id as
            // menu_btn.
            assertEquals("2", items.getIntent().getStringExtra("menu_btn"));
            assertTrue(phone.texts().contains("Beer"));
        } finally {
            // The same array object is emptied and refilled from the deep copy, so the server's
            // reference gets its original entries back.
            while (buttons.size() > 0) {
                buttons.remove(0);
            }
            buttons.addAll(all);
        }
    }

    @Test
    public void dealsByCategoryListTheMatchingDealsByRetailer() {
        signIn();
        phone.tap("Top Deals").tap("Beer").top(SubcategoriesActivity.class);
        phone.tap("Lager").top(QuantitysActivity.class);
        phone.tap("500ml Can").top(TopChoicesDealsActivity.class);
        // Exactly one retailer with exactly one brand is expected for this path.
        assertEquals(List.of("Corner Cellar: Harbour Lager"), retailers("grdRetailers"));
        assertTrue(phone.texts().containsAll(List.of("€24.00", "€6.00 off")));
        phone.tap("Corner Cellar").top(DtcRetailerBrandsActivity.class);
        assertTrue(phone.texts().containsAll(List.of("Harbour Lager", "€24.00", "€6.00 off")));
    }

    @Test
    public void allRedWinesAreGroupedByRetailer() {
        signIn();
        phone.tap("Top Deals").tap("Red Wine").top(WineSubCategoryActivity.class);
        assertTrue(phone.texts().containsAll(List.of("By Country", "By Grape", "All")));
        phone.tap("All").top(TopChoicesDealsActivity.class);
        // assertEquals on lists also checks order, so the retailers must come in this adapter
        // order.
        assertEquals(List.of("Corner Cellar: Sierra Tempranillo", "Harbour Wines: Chateau Fictif Bordeaux",
                "Market Off-Licence: Andes Cabernet"), retailers("grdRetailers"));
    }

    @Test
    public void byGrapeListsTheGrapesOfTheWine() {
        signIn();
        phone.tap("Top Deals").tap("White Wine").tap("By Grape").top(SubcategoriesActivity.class);
        assertTrue(phone.texts().containsAll(List.of("Sauvignon Blanc", "Chardonnay")));
        phone.tap("Chardonnay").top(TopChoicesDealsActivity.class);
        assertEquals(List.of("Market Off-Licence: Coastal Chardonnay"), retailers("grdRetailers"));
    }

    @Test
    public void retailersByCategoryOpenTheRetailersBrandsWithPricesAndSaving() {
        signIn();
        phone.tap("Deals by Store").tap("Whiskey").top(QuantitysActivity.class);
        phone.tap("70cl Bottle").top(RetailersActivity.class);
        assertEquals(List.of("Corner Cellar: Old Mill Whiskey"), retailers("grdRetailers"));
        phone.tap("imgRetailer").top(RetailerBrandsActivity.class);
        assertTrue(phone.texts().containsAll(List.of("Old Mill Whiskey", "1 x 700ML Bottle", "€35.00", "€7.00 off")));
    }

    @Test
    public void theHeartOfABrandRowAddsAndRemovesTheFavourite() {
        signIn();
        phone.tap("Deals by Store").tap("Whiskey").tap("70cl Bottle").tap("imgRetailer").top(RetailerBrandsActivity.class);
        // Brand key 103 must be absent first, so the first tap adds it rather than removing it.
        assertFalse(favourites("ann@mail.example").contains("103"));
        phone.tap("infoLayout");
        assertTrue(phone.texts().contains("Old Mill Whiskey has been added to your favourites"));
        assertTrue(favourites("ann@mail.example").contains("103"));
        // "OK" closes the added dialog; the second tap asks for confirmation, which "Ok" accepts.
        phone.tap("OK").tap("infoLayout");
        assertTrue(phone.texts().contains("Are you sure you want to unfavourite this brand?"));
        phone.tap("Ok");
        assertTrue(phone.texts().contains("Brand successfully unfavourited."));
        assertFalse(favourites("ann@mail.example").contains("103"));
    }
}
