/*
 * Drives the login, registration-with-OTP and forgot-password screens under Robolectric against
 * TestSupport.SERVER, which setUp resets before every test. Each test builds an activity, fills
 * its EditTexts with type and presses buttons with click. Because the server answers
 * asynchronously, it then polls with idleUntil until the answer shows up as a started activity, a
 * dialog fragment, a toast or stored preferences. The static helpers dialog, find, started and
 * awaitStarted turn those polls into one-line waits, and MessagingTest reuses started.
 * StorageClass reads back what the screens persisted.
 */
package com.cylavia.fi;

import static com.cylavia.fi.TestSupport.SERVER;
import static com.cylavia.fi.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.EditText;

import com.cylavia.fi.Activity.ForgotPasswordActivity;
import com.cylavia.fi.Activity.LoginActivity;
import com.cylavia.fi.Activity.OtpVerificationActivity;
import com.cylavia.fi.Activity.RegistrationActivity;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.Fragment.CreateNewPassDialog;
import com.cylavia.fi.Fragment.ForgotPassDialog;
import com.cylavia.fi.Fragment.MobileAlradyRegisterdDialog;
import com.cylavia.fi.Fragment.MobileNotRegisterdDialog;
import com.cylavia.fi.Fragment.NetworkErrorDialog;
import com.cylavia.fi.Fragment.NetworkErrorForgotPassDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, register with an OTP, forgot password (J2 to J5), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Built in setUp on the application context. Tests read through it what the screens saved, and
     * seed values such as login_mobil before a screen is built.
     */
    private StorageClass storage;

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps users, tokens and availability left by an earlier test from
        // changing this test's outcome.
        SERVER.reset();
        storage = new StorageClass(RuntimeEnvironment.getApplication());
    }

    /**
     * The cast means id must name an EditText in the activity's current layout, or a
     * ClassCastException is thrown.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick calls the listener synchronously, so a toast raised by local validation can
        // be asserted right after this returns.
        activity.findViewById(id).performClick();
    }

    /** Waits for a dialog of the given class and returns it once its view exists. */
    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialog(final FragmentActivity activity, final Class<T> type) throws Exception {
        // Both checks are needed: a fragment can be in the manager before onCreateView has run,
        // and every caller goes on to look up views in getView. The unchecked cast below holds
        // because find only returns fragments for which type.isInstance is true.
        idleUntil(() -> find(activity, type) != null && find(activity, type).getView() != null);
        return (T) find(activity, type);
    }

    /**
     * Returns the first fragment in the support manager's list that is an instance of type,
     * subclasses included, or null when none is. If two matching dialogs are open, the earlier one
     * in the list wins.
     */
    private static Fragment find(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** The next started activity of the given class, skipping others (such as Dexter's). */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        // Each getNextStartedActivity call removes that intent from Robolectric's queue. Intents
        // of other classes skipped here are lost to later calls, and a match is consumed by
        // whichever caller finds it first.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Implicit intents have no component; the null check skips them instead of throwing.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    static void awaitStarted(final Activity activity, final Class<?> type) throws Exception {
        // peek looks without consuming, so started only drains the queue once something is there.
        // If only other classes were queued, they are discarded and polling goes on. After this
        // returns, the matching intent has been consumed, so a later started call for the same
        // class finds nothing.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null && started(activity, type) != null);
    }

    /**
     * Builds a fresh LoginActivity through the full setup lifecycle, fills both fields and taps
     * login. It returns without waiting, so each caller picks what to await.
     */
    private LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_mobile, mobile);
        type(activity, R.id.et_pass, password);
        click(activity, R.id.login_btn);
        return activity;
    }

    @Test
    public void registeredUserLogsInSendsTokenAndOpensMain() throws Exception {
        TestSupport.registerSubscribed("9876543210", "secret");
        // The token is written before the login so the login flow has one to send; the last line
        // then polls until the server holds it for this mobile.
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE)
                .edit().putString("userToken", "token-1").commit();
        LoginActivity activity = login("9876543210", "secret");
        // Waiting for MainActivity first means the preferences below are read only after the login
        // answer was handled. The name and address never appear in the form, so they come from the
        // server's answer.
        awaitStarted(activity, MainActivity.class);
        assertTrue(storage.getBooleanFrompreference("isloggedin", false));
        assertEquals("asha", storage.getFrompreference("username", ""));
        assertEquals("Pune", storage.getFrompreference("address", ""));
        assertEquals("9876543210", storage.getFrompreference("mobilenumber", ""));
        // Polled rather than asserted, because sending the token can finish after MainActivity has
        // already been started.
        idleUntil(() -> "token-1".equals(SERVER.token("9876543210")));
    }

    @Test
    public void loginFormRulesToastBeforeAnyRequest() {
        // Each row is mobile, password and expected toast: an empty mobile, a 5-digit mobile and a
        // 3-character password.
        String[][] cases = {{"", "secret", "Please Enter Mobile Number"},
                {"98765", "secret", "Please Enter valid Mobile Number"},
                {"9876543210", "abc", "Password should atleast 4 charater"}};
        for (String[] c : cases) {
            // No wait is needed, since the validation toast appears during the click itself; each
            // iteration builds a new LoginActivity.
            login(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void unknownMobileLeadsToRegistrationAndWrongPasswordToasts() throws Exception {
        LoginActivity activity = login("9000000001", "secret");
        // The server does not know this mobile, so the login leads to the not-registered dialog,
        // whose register button must start RegistrationActivity.
        MobileNotRegisterdDialog dialog = dialog(activity, MobileNotRegisterdDialog.class);
        dialog.getView().findViewById(R.id.register_btn).performClick();
        assertTrue(started(activity, RegistrationActivity.class) != null);

        TestSupport.registerSubscribed("9876543210", "secret");
        // The second half uses a known user with the wrong password. The toast comes after the
        // server answers, hence idleUntil, and the logged-in flag must stay false.
        login("9876543210", "wrong");
        idleUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(storage.getBooleanFrompreference("isloggedin", false));
    }

    /**
     * Fills every field the form reads with valid values, so only the mobile varies between
     * callers; like login, it does not wait.
     */
    private RegistrationActivity register(String mobile) {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(activity, R.id.et_name, "Ravi");
        type(activity, R.id.et_mobile, mobile);
        type(activity, R.id.et_email, "ravi@example.org");
        type(activity, R.id.et_address, "Nagpur");
        type(activity, R.id.et_pass, "pass1234");
        click(activity, R.id.register_btn);
        return activity;
    }

    @Test
    public void registrationWithTheServersOtpLogsIn() throws Exception {
        RegistrationActivity registration = register("9111111111");
        awaitStarted(registration, OtpVerificationActivity.class);
        // Name and address are saved locally before the OTP is verified, and the server's
        // 4-character OTP is stored under serverOtp.
        assertEquals("Ravi", storage.getFrompreference("username", ""));
        assertEquals("Nagpur", storage.getFrompreference("address", ""));
        String otp = storage.getFrompreference("serverOtp", "");
        assertEquals(4, otp.length());

        // Built without the intent registration started, which awaitStarted has already consumed.
        OtpVerificationActivity verification = Robolectric.buildActivity(OtpVerificationActivity.class).setup().get();
        // Picks a code sure to differ from the real one: if the OTP is 0000, 1111 is typed,
        // otherwise 0000.
        type(verification, R.id.et_enterotp, otp.equals("0000") ? "1111" : "0000");
        click(verification, R.id.submit_btn);
        assertEquals("Otp Field", ShadowToast.getTextOfLatestToast());
        // A direct UserLoginApp post still answers resp_code 201 after the wrong code, and 200
        // only once the right code has been submitted.
        assertEquals("201", TestSupport.post("UserLoginApp", "mobile", "9111111111", "password", "pass1234").getString("resp_code"));

        type(verification, R.id.et_enterotp, otp);
        click(verification, R.id.submit_btn);
        awaitStarted(verification, MainActivity.class);
        assertTrue(storage.getBooleanFrompreference("isloggedin", false));
        assertEquals("200", TestSupport.post("UserLoginApp", "mobile", "9111111111", "password", "pass1234").getString("resp_code"));
    }

    @Test
    public void resendAfterTheCountdownGivesAnOtpThatWorks() throws Exception {
        awaitStarted(register("9222222222"), OtpVerificationActivity.class);
        final String first = storage.getFrompreference("serverOtp", "");
        OtpVerificationActivity verification = Robolectric.buildActivity(OtpVerificationActivity.class).setup().get();
        // The resend link starts hidden; jumping the main looper clock 122 seconds passes its
        // countdown and shows it.
        assertEquals(View.GONE, verification.findViewById(R.id.resendotp_link).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        assertEquals(View.VISIBLE, verification.findViewById(R.id.resendotp_link).getVisibility());
        // A new OTP differs from the first one most of the time; ask until it does.
        for (int i = 0; i < 5 && storage.getFrompreference("serverOtp", "").equals(first); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
            click(verification, R.id.resendotp_link);
            idleUntil(() -> !verificationBusy(verification));
        }
        String second = storage.getFrompreference("serverOtp", "");
        type(verification, R.id.et_enterotp, second);
        click(verification, R.id.submit_btn);
        awaitStarted(verification, MainActivity.class);
    }

    /**
     * The progress bar is visible while a request from the screen is in flight.
     */
    private static boolean verificationBusy(OtpVerificationActivity activity) {
        return activity.findViewById(R.id.pbar_otpveri).getVisibility() == View.VISIBLE;
    }

    @Test
    public void registrationRulesAlreadyRegisteredAndServerDown() throws Exception {
        RegistrationActivity empty = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // On an empty form the name rule toasts first; with a name filled in, the 5-digit mobile
        // hits the next rule.
        click(empty, R.id.register_btn);
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        type(empty, R.id.et_name, "Ravi");
        type(empty, R.id.et_mobile, "91111");
        click(empty, R.id.register_btn);
        assertEquals("Please Enter valid Mobile Number", ShadowToast.getTextOfLatestToast());

        TestSupport.registerSubscribed("9333333333", "secret");
        // The number is registered beforehand, so registering it again shows this dialog with the
        // server's message in id_response.
        MobileAlradyRegisterdDialog already = dialog(register("9333333333"), MobileAlradyRegisterdDialog.class);
        assertEquals("This mobile number is already registered",
                ((android.widget.TextView) already.getView().findViewById(R.id.id_response)).getText().toString());

        // The server is made available again only after the error dialog exists and before retry
        // is tapped, so the retry reaches it and moves on to the OTP screen.
        SERVER.setAvailable(false);
        RegistrationActivity down = register("9444444444");
        NetworkErrorDialog error = dialog(down, NetworkErrorDialog.class);
        SERVER.setAvailable(true);
        error.getView().findViewById(R.id.btn_tabtoretry).performClick();
        awaitStarted(down, OtpVerificationActivity.class);
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        TestSupport.registerSubscribed("9555555555", "oldpass");
        // Saved before the activity is built. The submit below types no mobile, so this stored
        // number is the only one the flow has.
        storage.saveInpreference("login_mobil", "9555555555");
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // Checks the parent declared for up-navigation.
        assertEquals(LoginActivity.class.getName(), NavUtils.getParentActivityName(activity));
        click(activity, R.id.forgotpass_submit_btn);
        ForgotPassDialog otpDialog = dialog(activity, ForgotPassDialog.class);
        // The activity keeps the server's OTP in this static field once the dialog is up.
        String otp = ForgotPasswordActivity.server_otpforgotpass;
        ((EditText) otpDialog.getView().findViewById(R.id.et_forgotpass_enterotp)).setText(otp.equals("0000") ? "1111" : "0000");
        otpDialog.getView().findViewById(R.id.forgotpass_submit_btn).performClick();
        assertEquals("Otp does not match.", ShadowToast.getTextOfLatestToast());
        ((EditText) otpDialog.getView().findViewById(R.id.et_forgotpass_enterotp)).setText(otp);
        otpDialog.getView().findViewById(R.id.forgotpass_submit_btn).performClick();

        CreateNewPassDialog passDialog = dialog(activity, CreateNewPassDialog.class);
        // Each row is new password, confirm password and expected toast. The rules are checked in
        // order: empty, under 4 characters, empty confirm, mismatch. The last row leaves the new
        // password as newpass, so only the confirm field needs setting afterwards.
        String[][] cases = {{"", "", "Please Enter Create Password"}, {"abc", "", "Password should atleast 4 charater"},
                {"newpass", "", "Please Enter Confirm Password"}, {"newpass", "other", "Password should be same"}};
        for (String[] c : cases) {
            ((EditText) passDialog.getView().findViewById(R.id.et_createnewpass)).setText(c[0]);
            ((EditText) passDialog.getView().findViewById(R.id.et_confirmpass)).setText(c[1]);
            passDialog.getView().findViewById(R.id.creatnewpass_submit_btn).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) passDialog.getView().findViewById(R.id.et_confirmpass)).setText("newpass");
        passDialog.getView().findViewById(R.id.creatnewpass_submit_btn).performClick();
        // Success reuses the already-registered dialog class with a different message.
        MobileAlradyRegisterdDialog done = dialog(activity, MobileAlradyRegisterdDialog.class);
        assertEquals("Password changed successfully",
                ((android.widget.TextView) done.getView().findViewById(R.id.id_response)).getText().toString());

        // Logging in with the new password reaching MainActivity shows the server stored it.
        awaitStarted(login("9555555555", "newpass"), MainActivity.class);
    }

    /** Taps the close button while the server holds its answer back until the dialog is gone. */
    private static void closeBeforeTheAnswer(DialogFragment dialog, int submit, int close) throws Exception {
        // SERVER's monitor is held across both clicks and until the dialog is detached. Afterwards
        // the short idle delivers whatever answer was waiting to a screen whose dialog is already
        // gone.
        synchronized (SERVER) {
            dialog.getView().findViewById(submit).performClick();
            dialog.getView().findViewById(close).performClick();
            idleUntil(() -> !dialog.isAdded());
        }
        TestSupport.idleFor(500);
    }

    @Test
    public void closingTheResetDialogsBeforeTheAnswerLeavesTheScreenWorking() throws Exception {
        TestSupport.registerSubscribed("9555555555", "oldpass");
        storage.saveInpreference("login_mobil", "9555555555");
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        click(activity, R.id.forgotpass_submit_btn);
        ForgotPassDialog otpDialog = dialog(activity, ForgotPassDialog.class);
        // Passes the dialog's countdown so the resend control can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        closeBeforeTheAnswer(otpDialog, R.id.forgotpass_resendotp_id, R.id.btnclose_forgotpass);

        click(activity, R.id.forgotpass_submit_btn);
        // A fresh dialog must still work after the first was closed mid-resend, and the current
        // OTP comes from the static field.
        ForgotPassDialog again = dialog(activity, ForgotPassDialog.class);
        ((EditText) again.getView().findViewById(R.id.et_forgotpass_enterotp)).setText(ForgotPasswordActivity.server_otpforgotpass);
        again.getView().findViewById(R.id.forgotpass_submit_btn).performClick();
        CreateNewPassDialog passDialog = dialog(activity, CreateNewPassDialog.class);
        ((EditText) passDialog.getView().findViewById(R.id.et_createnewpass)).setText("newpass");
        ((EditText) passDialog.getView().findViewById(R.id.et_confirmpass)).setText("newpass");
        closeBeforeTheAnswer(passDialog, R.id.creatnewpass_submit_btn, R.id.btnclose_creatpass);
        // The password change still took effect even though its dialog closed before the answer.
        awaitStarted(login("9555555555", "newpass"), MainActivity.class);
    }

    @Test
    public void forgotPasswordForUnknownMobileOrServerDown() throws Exception {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(activity, R.id.et_forgotpass_entermobileno, "9666666666");
        click(activity, R.id.forgotpass_submit_btn);
        // An unknown mobile leads to the not-registered dialog.
        dialog(activity, MobileNotRegisterdDialog.class);

        SERVER.setAvailable(false);
        ForgotPasswordActivity down = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(down, R.id.et_forgotpass_entermobileno, "9666666666");
        click(down, R.id.forgotpass_submit_btn);
        // Retry is tapped with the server still down. After idling, nothing is registered under
        // the tag "Sample Fragment", the tag LaunchTest looks up for its download dialog.
        NetworkErrorForgotPassDialog error = dialog(down, NetworkErrorForgotPassDialog.class);
        error.getView().findViewById(R.id.btn_tabtoretry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(down.getSupportFragmentManager().findFragmentByTag("Sample Fragment"));
    }
}
