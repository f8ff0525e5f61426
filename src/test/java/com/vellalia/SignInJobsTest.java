/*
 * Walks e-mail sign-in and the forgotten-password form from the landing screen and checks where
 * each outcome leaves the user. Form checks on the device show toasts, refusals from the server
 * show a dialog, and a successful sign-in stores a token that the server also holds. The signIn
 * helper only fills the two fields and taps the login button, so each test first reaches the form
 * from phone.start().
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellalia.utils.VellaLiaPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: e-mail sign-in and the forgotten password. */
public class SignInJobsTest extends AppCase {
    private AppRun signIn(String email, String password) {
        return phone.type("emailLoginEdittext", email).type("passwordLoginEdittext", password).tap("loginButton");
    }

    @Test
    public void aRegisteredUserSignsInWithEmail() {
        LaunchActivity landing = phone.start().top(LaunchActivity.class);
        phone.tap("signinEmailButton");
        signIn("ann@mail.example", "secret1").top(MainMenuActivity.class);
        assertTrue("the landing page closes", landing.isDestroyed());
        // Success is checked on both sides: the stored auth_token must be a key in the server's
        // tokens map, so a token the server never issued fails.
        String token = VellaLiaPreference.getInstance().getStringValue("auth_token", "");
        assertTrue(serverState().getAsJsonObject("tokens").has(token));
    }

    @Test
    public void theSignInFormRefusesBadEntriesAndShowsTheServersRefusal() {
        phone.start().tap("signinEmailButton");
        // ann@mail has no domain suffix and is refused on the device with a toast.
        signIn("ann@mail", "secret1");
        assertEquals("Enter valid e-mail!", ShadowToast.getTextOfLatestToast());
        // secrets passes the e-mail check but has letters only, so the password rule refuses it
        // and the form stays on LoginActivity.
        signIn("ann@mail.example", "secrets");
        assertEquals("Password should be alphanumeric", ShadowToast.getTextOfLatestToast());
        phone.top(LoginActivity.class);
        // A well-formed pair that the server rejects: its message arrives in a dialog, and OK
        // leaves the user on the form.
        signIn("ann@mail.example", "wrong12");
        assertTrue(phone.texts().contains("Invalid email or password"));
        phone.tap("OK").top(LoginActivity.class);
    }

    @Test
    public void aKnownAddressGetsTheResetMailAndReturnsToSignIn() {
        phone.start().tap("signinEmailButton").tap("forgotPasswordTextview")
                .type("emailForgotPwdEdittext", "ann@mail.example").tap("submitForgotButton");
        assertTrue(phone.texts().contains("A password reset mail has been sent to ann@mail.example"));
        phone.tap("OK").top(LoginActivity.class);
    }

    @Test
    public void anUnknownAddressGetsTheServersMessage() {
        phone.start().tap("signinEmailButton").tap("forgotPasswordTextview")
                .type("emailForgotPwdEdittext", "nobody@mail.example").tap("submitForgotButton");
        assertTrue(phone.texts().contains("No account is registered with this email address"));
        // After a refusal the forgot-password form stays open, unlike the known-address case,
        // which returns to sign-in.
        phone.tap("OK").top(ForgotPasswordActivity.class);
    }
}
