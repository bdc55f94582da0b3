package com.cylavia.fi;

import static com.cylavia.fi.AccountTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.cylavia.fi.Activity.LoginActivity;
import com.cylavia.fi.Activity.SettingActivity;
import com.cylavia.fi.ConstantClass.StorageClass;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The settings screen (J12): vibration, tone, language and back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Built on the application context, so it reads the same preferences the activities write;
     * each test compares against it after acting on the UI.
     */
    private StorageClass storage;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        storage = new StorageClass(RuntimeEnvironment.getApplication());
        // Stored before any activity is created, so every activity built in these tests finds both
        // values already present.
        storage.saveInpreference("mobilenumber", "9876522222");
        storage.saveInpreference("username", "asha");
    }

    /**
     * Also checks that menu_settings starts SettingActivity, then builds the activity from that
     * very intent so any extras it carries reach it; fails through assertNotNull if started()
     * finds no such intent.
     */
    private SettingActivity openFromMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent intent = started(main, SettingActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * The ringtone label's text, which the tone tests read as the visible name of the chosen tone
     * or "Silent".
     */
    private static String label(SettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_device_ringtone)).getText().toString();
    }

    @Test
    public void vibrationChoiceIsStoredAndComesBack() {
        SettingActivity activity = openFromMenu();
        // The fallback passed is empty, so reading "ON" shows the screen itself stored the value
        // when it opened.
        assertEquals("ON", storage.getFrompreference("vibration", ""));
        ((Switch) activity.findViewById(R.id.mySwitch)).setChecked(false);
        // Read straight after setChecked with no looper run, so the switch's listener must write
        // the value synchronously.
        assertEquals("OFF", storage.getFrompreference("vibration", ""));
        // A second instance, built with no intent, must show the stored "OFF"; the next assertion
        // checks that opening it did not write "ON" again.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.mySwitch)).isChecked());
        assertEquals("OFF", storage.getFrompreference("vibration", ""));
    }

    @Test
    public void toneSpinnerListsTheDevicesNotificationTones() {
        SettingActivity activity = openFromMenu();
        Spinner tones = activity.findViewById(R.id.idnotification_tone);
        // Position 1 is read through the item layout's mutipl_lan_item_id text view; the raw name
        // keeps its underscores here, unlike the stored names in the picker tests.
        assertEquals(3, tones.getAdapter().getCount());
        assertEquals("S_Pixie_Dust", ((TextView) tones.getAdapter().getView(1, null, tones)
                .findViewById(R.id.mutipl_lan_item_id)).getText().toString());
    }

    @Test
    public void systemPickerToneOrSilentIsStoredWithACleanName() {
        // Built directly with no tone stored, so the label starts as "Silent".
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Silent", label(activity));
        // On the default manufacturer a click starts the system ringtone picker for a result; the
        // Xiaomi test covers the in-app dialog instead.
        activity.findViewById(R.id.tv_device_ringtone).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/6");
        // Delivers the picked URI to the activity as if the picker had returned RESULT_OK.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), storage.getFrompreference("selected_ringtone1", null));
        // Expected exactly, with one leading and one trailing space, so trimming or otherwise
        // changing the stored name breaks this assertion.
        assertEquals(" Pixie Dust ", storage.getFrompreference("rintone_name", null));
        assertEquals(" Pixie Dust ", label(activity));

        activity.findViewById(R.id.tv_device_ringtone).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK without EXTRA_RINGTONE_PICKED_URI is treated as choosing silence: the stored
        // URI becomes "" and the label goes back to "Silent".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("", storage.getFrompreference("selected_ringtone1", null));
        assertEquals("Silent", label(activity));
    }

    @Test
    public void xiaomiUsesThePickerDialogAndTheSilentSwitch() throws Exception {
        // Set before the activity is built, so the screen sees "Xiaomi" as the manufacturer when
        // it creates and wires its views.
        ShadowBuild.setManufacturer("Xiaomi");
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.tv_device_ringtone).performClick();
        // The dialog fragment is not there at once after the click, so the main looper is run
        // until a fragment tagged RingtonePickerDialog exists.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("RingtonePickerDialog") != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RingtonePickerDialog");
        AlertDialog shown = (AlertDialog) picker.getDialog();
        // Selects the first row (position 0, id 0) before confirming with the positive button.
        shown.getListView().performItemClick(shown.getListView().getChildAt(0), 0, 0);
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the dialog posted to the main looper, so the choice is stored before the
        // assertions read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("content://media/internal/audio/media/5", storage.getFrompreference("selected_ringtone1", null));
        assertEquals("Beep ", storage.getFrompreference("rintone_name", null));
        assertEquals("Beep ", label(activity));

        Switch silent = activity.findViewById(R.id.notisilentonoff);
        // Turning silent on clears both stored keys to "" and disables the label, so the picker
        // can no longer be opened.
        silent.setChecked(true);
        assertEquals("", storage.getFrompreference("selected_ringtone1", null));
        assertEquals("", storage.getFrompreference("rintone_name", null));
        assertEquals("Silent", label(activity));
        assertFalse(activity.findViewById(R.id.tv_device_ringtone).isEnabled());
    }

    /** Robolectric keeps no task to navigate up in; the system's part records where up leads. */
    public static class UpRecordingSettingActivity extends SettingActivity {
        /**
         * Intent passed to navigateUpTo, left for the test to inspect.
         */
        Intent upIntent;

        /**
         * Returns true so the caller treats the up navigation as done; finish() makes
         * isFinishing() true, as the back test asserts.
         */
        @Override
        public boolean navigateUpTo(Intent upIntent) {
            this.upIntent = upIntent;
            finish();
            return true;
        }
    }

    @Test
    public void languageIsStoredAndBackReturnsToMain() {
        UpRecordingSettingActivity activity = Robolectric.buildActivity(UpRecordingSettingActivity.class).setup().get();
        Spinner language = activity.findViewById(R.id.lan_spinner);
        // The stored value is the spinner position plus one: position 1 stores 2 and position 0
        // stores 1.
        language.setSelection(1);
        // Spinner delivers its selection through the main looper, so it is run before the
        // preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("language", 0));
        language.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("language", 0));

        // Back must lead through navigateUpTo with an intent for MainActivity, which the override
        // records.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), activity.upIntent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedLanguageAppliesWhenTheAppStarts() throws Exception {
        TestSupport.SERVER.reset(); // the start's version check goes to the stand-in server
        // Committed before LoginActivity is built, so it finds both values while it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("islanguageselected", true).putInt("language", 2).commit();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Configuration hindi = new Configuration();
        hindi.setLocale(new Locale("hi"));
        String ok = RuntimeEnvironment.getApplication().createConfigurationContext(hindi).getString(android.R.string.ok);
        // Guards the check below: if the Hindi string were also "OK", the equality could pass
        // without any locale change.
        assertFalse(ok.equals("OK"));
        // The application's own resources now give the Hindi text, so starting LoginActivity with
        // language 2 switched the app to Hindi.
        assertEquals(ok, RuntimeEnvironment.getApplication().getString(android.R.string.ok));
    }
}
