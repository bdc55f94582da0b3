/*
 * Starts the app through the launch intent the package manager reports and checks the login
 * screen. It covers the widgets, the version check made on start, the download offer when the
 * server reports a newer version, and the hand-off to MainActivity for a user already marked
 * logged in. tearDown sets the server version back to 1.0.8 after every test, since one test
 * raises it.
 */
package com.cylavia.fi;

import static com.cylavia.fi.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cylavia.fi.Activity.LoginActivity;
import com.cylavia.fi.ConstantClass.StorageClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher screen (J1): it opens, asks VersionApp, and routes a logged-in user on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.SERVER.reset();
    }

    @After
    public void tearDown() {
        TestSupport.SERVER.setVersion("1.0.8");
    }

    private LoginActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cylavia.fi");
        // Confirms the manifest's launcher is LoginActivity before building it with that intent.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void loginScreenShowsItsFieldsAndButtons() throws Exception {
        LoginActivity activity = launch();
        for (int id : new int[]{R.id.et_mobile, R.id.et_pass, R.id.login_btn, R.id.registerlink_id, R.id.forgot_passid}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // Once the server's answer is stored, the current version has raised no dialog.
        final StorageClass storage = new StorageClass(activity);
        // A non-empty download_url is the sign the version answer has been stored; only after that
        // does an empty fragment list prove no dialog was raised.
        idleUntil(() -> !storage.getFrompreference("download_url", "").isEmpty());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void newServerVersionOffersTheDownload() throws Exception {
        // 1.0.9 is newer than the 1.0.8 that tearDown restores.
        TestSupport.SERVER.setVersion("1.0.9");
        final LoginActivity activity = launch();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        assertEquals("http://127.0.0.1/fi.apk", new StorageClass(activity).getFrompreference("download_url", ""));
        // The button lives in the dialog's window, hence getDialog rather than getView.
        dialog.getDialog().findViewById(R.id.download_btn).performClick();
        Intent opened = shadowOf((Activity) activity).getNextStartedActivity();
        // Skips other started intents until one with ACTION_VIEW; it must carry the stored
        // download URL.
        while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) {
            opened = shadowOf((Activity) activity).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals("http://127.0.0.1/fi.apk", opened.getDataString());
    }

    @Test
    public void loggedInUserGoesStraightToMain() {
        new StorageClass(RuntimeEnvironment.getApplication()).saveInBooleanpreference("isloggedin", true);
        AppCompatActivity activity = launch();
        // With isloggedin saved before launch, the login screen finishes itself, and the loop
        // below looks for a MainActivity start among the queued intents.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf((Activity) activity).getNextStartedActivity();
        while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf((Activity) activity).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
