package com.aldelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.aldelor.android.Login.ForgotPassword;
import com.aldelor.android.Login.LoginScreen;
import com.aldelor.android.Login.SignIn;
import com.aldelor.android.Login.VerfiyForgot;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// Log in, forgot password and sign up.
public class AccountTest extends AppTest {

    /**
     * Returns the text of the newest toast since the last ShadowToast.reset, or null if none has
     * been shown.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // Types into LoginScreen, continues and waits for the toast that answers.
    LoginScreen refusedLogin(String mobile, String password, String message) {
        // Resetting first makes the wait below stop on this attempt's toast and not on an older
        // one.
        ShadowToast.reset();
        LoginScreen login = open(LoginScreen.class);
        type(login, R.id.ed_email, mobile);
        type(login, R.id.ed_password, password);
        click(login, R.id.rl_continue);
        idleUntil(() -> toast() != null);
        assertEquals(message, toast());
        // A refused login keeps the login screen open.
        assertFalse(login.isFinishing());
        return login;
    }

    @Test
    public void rightMobileAndPasswordOpenHomeAndStoreTheUser() {
        // logIn already waits for LoginScreen to finish and asserts that HomeActivity was started.
        logIn("9876543210", "asha1234");
        UserSharedPreferences user = new UserSharedPreferences(app);
        assertTrue(user.getlogin());
        assertEquals("1", user.getuserId());
        assertEquals("Asha Verma", user.getname());
        assertEquals("asha@example.com", user.getuseremail());
        assertEquals("9876543210", user.getMobile());
        assertEquals("ASHA01", user.getcode());
        assertEquals("Green Valley School", user.getschoolname());
        assertEquals(backend.base + "/img/user.png", user.getimage());
        // The app's registration id must also be stored on user 1 in the backend.
        assertEquals(Constants.Registration_id, user(1).get("registration_id").getAsString());
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        // The cases, in order, are an empty password, a nine-digit number, a wrong password and an
        // unregistered ten-digit number.
        refusedLogin("9876543210", "", "Please fill all fields");
        refusedLogin("987654321", "asha1234", "Please Check your number again ");
        refusedLogin("9876543210", "wrong", "Wrong password");
        refusedLogin("9000000009", "asha1234", "This mobile number is not registered");
        // None of the four refusals may mark the user logged in or start another screen.
        assertFalse(new UserSharedPreferences(app).getlogin());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void codeFromForgotPasswordSetsANewPassword() {
        click(open(LoginScreen.class), R.id.forgotPassword);
        ForgotPassword forgot = next(ForgotPassword.class);
        type(forgot, R.id.ed_email, "9876543210");
        click(forgot, R.id.rl_continue);
        idleUntil(forgot::isFinishing);
        VerfiyForgot verify = next(VerfiyForgot.class);
        // The backend keeps the issued code in its otps table, keyed by mobile number.
        String code = backend.db.getAsJsonObject("otps").get("9876543210").getAsString();

        // This picks a code certain to differ from the real one: 000000, or 111111 when 000000 is
        // the real code.
        type(verify, R.id.ed_otp, code.equals("000000") ? "111111" : "000000");
        type(verify, R.id.ed_password, "new-pass1");
        click(verify, R.id.rl_continue);
        idleUntil(() -> "Wrong code".equals(toast()));
        type(verify, R.id.ed_otp, code);
        click(verify, R.id.rl_continue);
        idleUntil(verify::isFinishing);
        assertEquals("Password changed, please log in", toast());
        next(LoginScreen.class);

        // The old password must now be refused and the new one accepted.
        refusedLogin("9876543210", "asha1234", "Wrong password");
        logIn("9876543210", "new-pass1");
    }

    @Test
    public void forgotPasswordRefusesAWrongOrUnknownMobile() {
        // One screen is reused for all three cases, and each reset lets its wait see only its own
        // toast.
        ForgotPassword forgot = open(ForgotPassword.class);
        String[][] cases = {{"", "Please Enter Mobile number"}, {"98765", "Enter Correct Mobile number"},
                {"9000000009", "This mobile number is not registered"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            type(forgot, R.id.ed_email, c[0]);
            click(forgot, R.id.rl_continue);
            idleUntil(() -> toast() != null);
            assertEquals(c[1], toast());
        }
        assertFalse(forgot.isFinishing());
        // No refused case may have issued a code.
        assertEquals(0, backend.db.getAsJsonObject("otps").size());
    }

    /**
     * Fills every sign-up field, using seeded user ASHA01's code as the referral, then submits and
     * waits for the toast that answers. Callers check that toast and whether SignIn finished.
     */
    SignIn signUp(String mobile, String state) {
        click(open(LoginScreen.class), R.id.rl_signup);
        SignIn signIn = next(SignIn.class);
        type(signIn, R.id.ed_name, "Meera Nair");
        type(signIn, R.id.ed_mobile, mobile);
        type(signIn, R.id.ed_email, "meera@example.com");
        type(signIn, R.id.ed_password, "meera123");
        type(signIn, R.id.ed_state, state);
        type(signIn, R.id.ed_referral, "ASHA01");
        ShadowToast.reset();
        click(signIn, R.id.rl_continue);
        idleUntil(() -> toast() != null);
        return signIn;
    }

    @Test
    public void signUpMakesAUserWhoCanLogIn() {
        SignIn signIn = signUp("9000000001", "Kerala");
        assertEquals("Registered, please log in", toast());
        assertTrue(signIn.isFinishing());
        logIn("9000000001", "meera123");
        // The code is assigned by the backend, and the state typed at sign-up comes back through
        // the login.
        assertEquals("MEER03", new UserSharedPreferences(app).getcode());
        assertEquals("Kerala", new UserSharedPreferences(app).getstate());
    }

    @Test
    public void signUpRefusesAKnownMobileOrAnEmptyField() {
        assertEquals("Please fill all fields", toast(signUp("9000000001", "")));
        SignIn known = signUp("9876543210", "Delhi");
        assertEquals("This mobile number is already registered", toast());
        assertFalse(known.isFinishing());
        // Neither refusal may add a user, so the table still holds only its two rows from the
        // seed.
        assertEquals(2, backend.db.getAsJsonArray("users").size());
    }

    /**
     * An overload that also asserts the screen stayed open, so a refusal can be checked in one
     * line.
     */
    static String toast(SignIn screen) {
        assertFalse(screen.isFinishing());
        return toast();
    }
}
