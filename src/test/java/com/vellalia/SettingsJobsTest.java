/*
 * Drives the app through its two page lists, the signed-in settings screen and the more-info
 * screen reached from the landing page. Each page row must load its bundled asset, and each mail
 * row must hand a mail chooser the feedback address and a subject of its own. Both tests share the
 * two helpers: pagesOpen walks the PAGES table and goes back to the list after every row, and
 * mails ends with a back press so the next row is again tapped from the list.
 */
package com.vellalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import java.io.IOException;

/** Job 10: the settings list (signed in) and the "more info" list (from the landing screen). */
public class SettingsJobsTest extends AppCase {
    /**
     * Each entry pairs the row label tapped in the list with the asset file the details screen
     * must load; both lists are expected to hold the same four rows.
     */
    private static final String[][] PAGES = {{"Terms & Conditions", "terms_and_conditions.htm"},
            {"Privacy Policy", "privacy_policy.htm"}, {"About", "about.htm"}, {"Help", "help_function.htm"}};

    /** Opens each page row, checks the bundled page it shows, and goes back to the list. */
    private void pagesOpen(Class<? extends SettingsActivity> list) throws IOException {
        for (String[] page : PAGES) {
            WebView view = (WebView) phone.tapRow("settingsList", page[0]).top(SettingsDetailsActivity.class).findViewById(R.id.contentView);
            // The WebView shadow records the last URL loaded, so the page is checked by its asset
            // URL rather than by rendered text.
            assertEquals("file:///android_asset/" + page[1], shadowOf(view).getLastLoadedUrl());
            // Opening the asset throws IOException when the file is not bundled, so a matching URL
            // that points at an absent file still fails the test.
            phone.app().getAssets().open(page[1]).close();
            // Back must land on the list class the caller passed in, which is why pagesOpen takes
            // it as an argument.
            phone.back().top(list);
        }
    }

    /** Opens a mail row and sends from it: the mail chooser to the feedback address. */
    private void mails(String row, String button, String subject) {
        phone.tapRow("settingsList", row).top(SettingUserEmailActivity.class);
        phone.tap(button);
        // The mail is read from the last intent the app sent outside, which is expected to be a
        // chooser wrapping the real mail intent in EXTRA_INTENT.
        Intent mail = phone.outside.get(phone.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"feedback@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Going back to the list lets the caller's next mails call tap another row.
        phone.back();
    }

    @Test
    public void theSettingsRowsOpenTheirPagesAndTheFeedbackMail() throws IOException {
        // The settings list is reached from the signed-in home menu, so this test signs in first.
        phone.start().tap("Sign in with e-mail").type("emailLoginEdittext", "ann@mail.example")
                .type("passwordLoginEdittext", "secret1").tap("loginButton");
        phone.tap("ham_menu").menu("Settings").top(SettingsActivity.class);
        pagesOpen(SettingsActivity.class);
        mails("Suggestions & Feedback", "Submit Feedback", "Feedback and Suggestions");
        mails("Submit Pricing Error", "Submit Pricing Error", "Retailer Pricing Error");
    }

    @Test
    public void theMoreInfoRowsOpenTheirPagesAndTheFeedbackMail() throws IOException {
        // pressITextview on the landing screen opens the more-info list without any sign-in.
        phone.start().tap("pressITextview").top(MoreInfoActivity.class);
        pagesOpen(MoreInfoActivity.class);
        mails("Report Technical Error", "Submit Technical Error", "Report Technical Error");
    }
}
