package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vellalia.fragment.AddNewFragment;
import com.vellalia.fragment.LiveNowFragment;
import com.vellalia.fragment.MyListFragment;

import org.junit.Test;

import java.util.List;

/** Job 21: each deep link opens its screen with the extras it sets, and the wine links lead to their wine. */
public class DeepLinkJobsTest extends AppCase {

    /** host, screen on top, then extras as name=value pairs. */
    private static final String[][] LINKS = {
            {"beer", "QuantitysActivity", "categoryId=1", "subcategoryId=0", "store_id=0"},
            {"whiskey", "QuantitysActivity", "categoryId=2", "subcategoryId=0", "store_id=0"},
            {"cider", "QuantitysActivity", "categoryId=4", "subcategoryId=0", "store_id=0"},
            {"vodka", "QuantitysActivity", "categoryId=6", "subcategoryId=0", "store_id=0"},
            {"rum", "QuantitysActivity", "categoryId=7", "subcategoryId=0", "store_id=0"},
            {"gin", "QuantitysActivity", "categoryId=18", "subcategoryId=0", "store_id=0"},
            {"alcopop", "RetailersActivity", "category_id=17", "quantity_id=42", "subcategoryId=0", "store_id=0"},
            {"otherspirits", "RetailersActivity", "category_id=19", "quantity_id=46", "subcategoryId=0", "store_id=0"},
            {"redall", "RetailersActivity", "category_id=3", "quantity_id=4", "subcategoryId=0", "store_id=0"},
            {"whiteall", "RetailersActivity", "category_id=5", "quantity_id=20", "subcategoryId=0", "store_id=0"},
            {"otherprosecco", "RetailersActivity", "category_id=8", "quantity_id=19", "subcategoryId=29", "store_id=0"},
            {"otherrose", "RetailersActivity", "category_id=8", "quantity_id=19", "subcategoryId=30", "store_id=0"},
            {"otherchampagne", "RetailersActivity", "category_id=8", "quantity_id=19", "subcategoryId=31", "store_id=0"},
            {"othersparkling", "RetailersActivity", "category_id=8", "quantity_id=19", "subcategoryId=58", "store_id=0"},
            {"otherwine", "SubcategoriesActivity", "categoryid=8", "quantity_id=", "store_id=0"},
            {"redwine", "WineSubCategoryActivity", "categoryid=3", "position=2", "store_id=0"},
            {"whitewine", "WineSubCategoryActivity", "categoryid=5", "position=3", "store_id=0"},
            {"whitegrape", "SubcategoriesActivity", "categoryid=5", "wineSubcategoryId=2", "SubCategory_Position=1", "position=3", "store_id=0"},
            {"newsfeed", "PulsateInboxActivity"},
            {"livenow", "DeeplinkLiveNow"},
            {"mylist", "DeeplinkMyList"},
            {"addnew", "DeeplinkAddNew"},
            {"updateprofile", "UpdateProfileActivity", "email=dee@mail.example", "age=31", "sex=2", "location=1"},
    };

    /**
     * Maps a host to the fragment class expected in the main menu's dynamic container. It is read
     * only for rows whose screen starts with "Deeplink", so such a host with no entry here fails
     * the check.
     */
    private static final java.util.Map<String, Class<?>> TABS = new java.util.HashMap<>();

    static {
        TABS.put("livenow", LiveNowFragment.class);
        TABS.put("mylist", MyListFragment.class);
        TABS.put("addnew", AddNewFragment.class);
    }

    @Test
    public void eachDeepLinkOpensItsScreenWithItsExtras() {
        // The updateprofile row expects this same email among its extras, so the registered
        // address and that row must stay in step.
        FavouritesJobsTest.register("dee@mail.example");
        FavouritesJobsTest.signIn(phone, "dee@mail.example");
        // Rows are opened in table order, each on top of the last screen, without going back in
        // between.
        for (String[] link : LINKS) {
            Activity top = link(link[0]);
            // The host serves as the assertion message, so a failure names the row.
            assertEquals(link[0], link[1], top.getClass().getSimpleName());
            // For example "livenow" maps to "DeeplinkLiveNow", which has the prefix, so its
            // container must hold a LiveNowFragment.
            if (link[1].startsWith("Deeplink")) {
                // a tab screen: it shows the tab of its link
                Object tab = ((FragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.main_menu_dynamic_layout);
                assertEquals(TABS.get(link[0]), tab.getClass());
            }
            Bundle extras = top.getIntent().getExtras();
            // Extras start at index 2, so two-entry rows such as newsfeed check no extras.
            for (int i = 2; i < link.length; i++) {
                // The limit of -1 keeps a trailing empty value, so "quantity_id=" gives
                // ["quantity_id", ""]. Without it the array has length 1 and pair[1] throws.
                String[] pair = link[i].split("=", -1);
                // String.valueOf compares int and String extras alike: an extra of 1 or "1" both
                // match "1". A missing extra reads as null, becomes "null" and fails.
                assertEquals(link[0] + " " + pair[0], pair[1], String.valueOf(extras.get(pair[0])));
            }
        }
    }

    /** A wine link opened before Top Deals leads through a tap to its deals; after it, White Wine lists its grapes. */
    @Test
    public void wineLinksLeadToTheirWine() {
        // Signs in with an account that already exists on the server rather than registering one.
        FavouritesJobsTest.signIn(phone, "ann@mail.example");
        link("redwine");
        // From the red wine screen, By Country then France must reach the deals screen that lists
        // a known Bordeaux.
        phone.tap("By Country").tap("France").top(TopChoicesDealsActivity.class);
        assertTrue(phone.texts().contains("Chateau Fictif Bordeaux"));
        // Visits Top Deals and backs out, so the white wine link below is opened after Top Deals.
        phone.tap("Home").tap("Top Deals").back();
        link("whitewine");
        assertTrue(phone.texts().contains("White Wine"));
        phone.tap("By Grape").top(SubcategoriesActivity.class);
        assertTrue(phone.texts().containsAll(List.of("Sauvignon Blanc", "Chardonnay")));
        // The grape list must not carry the country entries.
        assertFalse(phone.texts().contains("France"));
    }

    /** Opens a deep link as the phone does: the activity that the manifest gives its host. */
    private Activity link(String host) {
        // The BROWSABLE category is added as a browser would, so only intent filters that accept
        // it can match.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("vellalia://" + host)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity returns null when no activity matches, which makes the next line throw
        // for an unhandled host.
        ResolveInfo handler = phone.app().getPackageManager().resolveActivity(view, 0);
        // Lower-casing makes the handler match regardless of case; "beer" must resolve to
        // com.vellalia.deeplinkactivities.deeplinkbeer. The screen returned can differ from this
        // handler: for beer the caller expects QuantitysActivity on top.
        assertEquals("com.vellalia.deeplinkactivities.deeplink" + host, handler.activityInfo.name.toLowerCase());
        // Sets the resolved class explicitly, so the started activity is exactly the handler
        // asserted above.
        phone.open(view.setClassName(phone.app(), handler.activityInfo.name));
        return phone.top();
    }
}
