/*
 * Covers two-step registration. The first test goes through both steps, checks the stored auth
 * token and the account the server now holds, then clears preferences and signs in with the new
 * credentials on a fresh AppRun. The second test checks that step one refuses a registered email,
 * and mismatched email or password pairs, while staying on its screen. step1 fills the four
 * step-one fields and submits.
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellalia.utils.Utils;
import com.vellalia.utils.VellaLiaPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: registration in two steps. */
public class RegisterJobsTest extends AppCase {
    private AppRun step1(String email, String email2, String password, String password2) {
        return phone.type("emailEdittext1", email).type("emailEdittext2", email2)
                .type("passwordEdittext1", password).type("passwordEdittext2", password2).tap("submit");
    }

    @Test
    public void aNewUserRegistersAndCanSignInWithTheAccount() {
        phone.start().tap("registerButton");
        // The sex list starts with a prompt row at index 0, and "Female" sits at index 2.
        assertEquals("Please Select One", Utils.sexList.get(0).getSex_type());
        assertEquals("Female", Utils.sexList.get(2).getSex_type());
        step1("reg.five@mail.example", "reg.five@mail.example", "pass12", "pass12").top(RegisterStep2Activity.class);
        phone.type("firstNameEdittext", "Rita").type("lastNameEdittext", "Walsh")
                .choose("sexSpinner", "Female").choose("ageSpinner", "30").choose("locationSpinner", "Cork")
                .tap("submitButtonSteptwo").top(MainMenuActivity.class);
        assertTrue(VellaLiaPreference.getInstance().getStringValue("auth_token", "").length() > 0);
        String account = serverState().getAsJsonArray("accounts").toString();
        // The server stores the chosen entries as codes: age "30" is stored as 31, Female as sex 2
        // and Cork as location 2.
        assertTrue(account, account.contains("\"fname\":\"Rita\",\"lname\":\"Walsh\",\"email\":\"reg.five@mail.example\",\"password\":\"pass12\",\"age\":31,\"sex\":2,\"location\":2"));

        // Clearing all preferences drops the auth token, so the new run starts signed out and its
        // login must succeed against the server account.
        VellaLiaPreference.getInstance().clearAllPrefData();
        new AppRun().start().tap("signinEmailButton").type("emailLoginEdittext", "reg.five@mail.example")
                .type("passwordLoginEdittext", "pass12").tap("loginButton").top(MainMenuActivity.class);
    }

    @Test
    public void stepOneRefusesATakenEmailAndMismatchedEntries() {
        phone.start().tap("registerButton");
        // This email already has a server account, so submitting gives a dialog, which OK
        // dismisses.
        step1("ann@mail.example", "ann@mail.example", "pass12", "pass12");
        assertTrue(phone.texts().contains("This email address is already registered"));
        phone.tap("OK");
        step1("new.one@mail.example", "new.two@mail.example", "pass12", "pass12");
        // A mismatched email is reported by a toast, so the latest toast text is compared.
        assertEquals("Please Re-enter Email id! both are not matched", ShadowToast.getTextOfLatestToast());
        step1("new.one@mail.example", "new.one@mail.example", "pass12", "pass13");
        assertEquals("Confirm password is not same as password!", ShadowToast.getTextOfLatestToast());
        // After each refusal the user is still on step one.
        phone.top(RegisterStep1Activity.class);
    }
}
