/*
 * Settings screen that keeps the user's choices in the default SharedPreferences, partly through
 * the StorageClass wrapper, and writes each change as soon as it is made. onCreate builds the
 * toolbar, applies the stored locale, and fills the language spinner, vibration switch and
 * notification-tone spinner. It then attaches listeners and finally shows the stored tone name.
 * Picking a device tone takes one of two paths by manufacturer: on "Xiaomi" a picker dialog from
 * the ringtonepicker library, otherwise the system ringtone picker, whose answer comes back
 * through onActivityResult and getFileName. The keys "selected_ringtone1" and "rintone_name" hold
 * the tone URI and its shown name, and an empty name is displayed as "Silent".
 */
package com.cylavia.fi.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.cylavia.fi.Adapter.NotificationRingToneAdapter;
import com.cylavia.fi.ConstantClass.CustomTextViewLight;
import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.MainActivity;
import com.cylavia.fi.R;
import com.kevalpatel.ringtonepicker.RingtonePickerDialog;
import com.kevalpatel.ringtonepicker.RingtonePickerListener;

import java.io.File;
import java.util.Locale;

public class SettingActivity extends AppCompatActivity {
    Spinner selectedNotificationTone,langselectedSpinner;
    RingtoneManager ringtoneManager;
    public Switch vibration_onoff, tonesilent_onoff;
    /**
     * Request code sent by setringtone_OtherPhone; onActivityResult acts only on results carrying
     * this value.
     */
    private static final int CONN_DEVICE_RINGTONE=0;
    SharedPreferences sharedPreferences;
    Context setingactivity;
    CustomTextViewRegular multilanguage;
    CustomTextViewLight subtitile,tv_selected_device_ringtone;
    Cursor cursor;
    private Uri mCurrentSelectedUri;
    private File path;
    public String vibrationvalue;
    /**
     * Static titles of the device's notification tones, rebuilt from the RingtoneManager cursor on
     * every onCreate.
     */
    public static String[] rington_name;
    public int spinner_language_pos;
    /**
     * Reset to true on each onCreate and set false once the user opens a tone picker or turns
     * silent on; every change is mirrored to the "isFirstTimeSettingOpen" preference.
     */
    public static boolean firstTimeDefaultRingtonePlay=true;
    CardView notiToneSilentCardView,notiToneCardView;
    /**
     * Filled by setLanguage only after a language has been stored: 1 means English and 2 means
     * Hindi, one more than the spinner index.
     */
    int whichlanguage;
    boolean islanguageselected;
    StorageClass storageClass;
    NotificationRingToneAdapter notificationRingToneAdapter;
    Toolbar toolbar;
    ArrayAdapter<String> adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle( "  Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_arrow_back);
        // The cast below needs the mipmap to be a bitmap resource; the logo is rescaled to 60 by
        // 60 pixels for the action bar icon.
        Drawable drawable =getResources().getDrawable(R.mipmap.myapp_logo);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Drawable newdrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 60, 60, true));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(newdrawable);
        // Must run after setTitle and setSupportActionBar, because it looks for the toolbar
        // TextView whose text equals the title.
        applyFontForToolbarTitle();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        vibration_onoff = (Switch) findViewById(R.id.mySwitch);
        tonesilent_onoff = (Switch) findViewById(R.id.notisilentonoff);
        tv_selected_device_ringtone = findViewById(R.id.tv_device_ringtone);
        langselectedSpinner = findViewById(R.id.lan_spinner);
        selectedNotificationTone = findViewById(R.id.idnotification_tone);
        notiToneSilentCardView = findViewById(R.id.id_notiToneSilentCard);
        notiToneCardView = findViewById(R.id.NotiToneCard);
        storageClass = new StorageClass(getApplicationContext());
        // The silent card exists only on this manufacturer; the "Silent" label set here is
        // replaced by setdefalutRingtone at the end of onCreate whenever a name is stored.
        if (Build.MANUFACTURER.compareTo("Xiaomi")==0){
            notiToneSilentCardView.setVisibility(View.VISIBLE);
            tv_selected_device_ringtone.setEnabled(true);
            tv_selected_device_ringtone.setText("Silent");
        }else {
            notiToneSilentCardView.setVisibility(View.GONE);
        }
        // Runs before the spinner selection below so that whichlanguage already holds the stored
        // value.
        setLanguage();
        firstTimeDefaultRingtonePlay=true;
        storageClass.saveInBooleanpreference("isFirstTimeSettingOpen",firstTimeDefaultRingtonePlay);
         String[] selected_language = { "English","हिंदी"};
        adapter = new ArrayAdapter<String>(this,
                R.layout.language_item, R.id.mutipl_lan_item_id, selected_language);
        langselectedSpinner.setAdapter(adapter);
        // Maps stored values to positions: English stored as 1 sits at index 0, Hindi stored as 2
        // at index 1.
        langselectedSpinner.setSelection(whichlanguage-1);
        // These switch changes happen before the vibration listener is attached, so they only set
        // the view and write nothing.
        vibration_onoff.setChecked(true);
        // The stored choice stays; a first open stores "ON".
        vibrationvalue = storageClass.saveInpreference("vibration", storageClass.getFrompreference("vibration", "ON"));
        System.out.println("vibration vlaue on create=="+vibrationvalue);
      setVibrationToggleValue();
        // The spinner lists the device's notification tones: their ids, and their titles in rington_name.
        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        cursor = ringtoneManager.getCursor();
        // Both arrays are sized by the row count and indexed by cursor position, so row k fills
        // slot k from 0 to count minus 1.
        int[] ringtoneIds = new int[cursor.getCount()];
        rington_name = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            ringtoneIds[cursor.getPosition()] = cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
            rington_name[cursor.getPosition()] = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
        }
        notificationRingToneAdapter = new NotificationRingToneAdapter(this, ringtoneIds, rington_name, this);
        selectedNotificationTone.setAdapter(notificationRingToneAdapter);
        // Stores the adapter position under "selected_ringtone" with commit, which writes
        // synchronously. No stored value is read back into this spinner, so it opens at position
        // 0.
        selectedNotificationTone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("selected_ringtone", position);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Tapping the tone label opens a picker. On Xiaomi the library dialog saves the choice
        // itself; elsewhere the system picker returns through onActivityResult.
        tv_selected_device_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstTimeDefaultRingtonePlay=false;
                storageClass.saveInBooleanpreference("isFirstTimeSettingOpen",firstTimeDefaultRingtonePlay);
                if (Build.MANUFACTURER.compareTo("Xiaomi")==0){
                      fetchRingtone_Xiaomi();
                    System.out.println("at second click text fetch xiaomii-----");
                }else {
                    System.out.println("at second click text set ringtone other phone---");
                    setringtone_OtherPhone();
                }
            }
        });

        // Turning silent on blanks both the URI and the name, so setdefalutRingtone also shows
        // "Silent" on the next open. Turning it off re-enables the label and opens the library
        // picker directly.
        tonesilent_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    firstTimeDefaultRingtonePlay=false;
                    storageClass.saveInBooleanpreference("isFirstTimeSettingOpen",firstTimeDefaultRingtonePlay);
                   System.out.println("at third time click true is checked false enable  -----"+isChecked);
                    storageClass.saveInpreference("selected_ringtone1", "");
                    storageClass.saveInpreference("rintone_name", "");
                    tv_selected_device_ringtone.setText("Silent");
                    tv_selected_device_ringtone.setEnabled(false);
                }else{
                    tv_selected_device_ringtone.setEnabled(true);
                    System.out.println("at third time click checked true enable fetch ringtone -----"+isChecked);
                    fetchRingtone_Xiaomi();
                }
            }
        });


        // Stores the exact strings "ON" and "OFF", which setVibrationToggleValue compares against
        // when the screen is rebuilt.
        vibration_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    vibrationvalue = storageClass.saveInpreference("vibration", "ON");
                }else{
                    vibrationvalue = storageClass.saveInpreference("vibration", "OFF");
                }
                System.out.println("vibration vlaue on check litrene====="+vibrationvalue);
            }
        });

        // Matches on the item text, so these literals must equal the entries of selected_language.
        // Each branch stores the language code with commit and reapplies the locale to the
        // application resources, which affects strings loaded afterwards.
        langselectedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                if(parent.getItemAtPosition(position).equals("English")) {
                    spinner_language_pos=1;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("islanguageselected", true);
                    editor.putInt("language", spinner_language_pos);
                    editor.commit();
                    setLanguage();
                    adapter.notifyDataSetChanged();
                }
                if(parent.getItemAtPosition(position).equals("हिंदी")) {
                    spinner_language_pos=2;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("islanguageselected", true);
                    editor.putInt("language", spinner_language_pos);
                    editor.commit();
                    setLanguage();
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Called last so the stored tone name replaces any label preset earlier in onCreate.
        setdefalutRingtone();
    }
    /**
     * Shows the library picker for notification tones. On a non-null URI it stores the URI string
     * and a name with ".ogg" turned into a space, for example "Chime.ogg" becomes "Chime ". A null
     * URI stores nothing and leaves the label unchanged.
     */
    public void fetchRingtone_Xiaomi(){
        RingtonePickerDialog.Builder ringtonePickerBuilder = new RingtonePickerDialog.Builder(this, getSupportFragmentManager());
//add title
        ringtonePickerBuilder.setTitle("Select ringtone");
//add ringtone type selector
        ringtonePickerBuilder.addRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
//add positive button text
        ringtonePickerBuilder.setPositiveButtonText("SET RINGTONE");
//add negative button text
        ringtonePickerBuilder.setCancelButtonText("CANCEL");
//check if want to play the sample of the selected ringtone
        ringtonePickerBuilder.setPlaySampleWhileSelection(true);
//set the listener for out events
        ringtonePickerBuilder.setListener(new RingtonePickerListener() {
            @Override
            public void OnRingtoneSelected(String ringtoneName, Uri ringtoneUri) {
//received the selected ringtone
                mCurrentSelectedUri = ringtoneUri;
                if (mCurrentSelectedUri != null) {
                    String devicechosenRingtone = mCurrentSelectedUri.toString();
                    storageClass.saveInpreference("selected_ringtone1", devicechosenRingtone);
                    if(ringtoneName.contains(".ogg")){
                       ringtoneName =  ringtoneName.replace(".ogg"," ");
                    }
                    tv_selected_device_ringtone.setText(ringtoneName);
                    storageClass.saveInpreference("rintone_name", ringtoneName);
                }
            }
        });
//display the dialog.
        ringtonePickerBuilder.show();
    }
    /**
     * Walks the toolbar's children and gives the Montserrat font from assets to the first TextView
     * whose text equals the title ("  Settings"). If none matches, no font changes.
     */
    public  void applyFontForToolbarTitle(){
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if(view instanceof TextView){
                TextView tv = (TextView) view;
                Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
                if(tv.getText().equals(toolbar.getTitle())){
                    tv.setTypeface(titleFont);
                    break;
                }
            }
        }
    }

    /**
     * With no stored choice the locale is English. With a choice, 1 gives English and 2 gives
     * Hindi, and a missing int reads as 2. Any other value leaves the configuration as it is. The
     * change goes to the application context's resources, not only this activity's.
     */
    public void setLanguage(){
        islanguageselected = sharedPreferences.getBoolean("islanguageselected", false);
        if(!islanguageselected){
            Resources res = getApplicationContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("en");
            res.updateConfiguration(conf, dm);
        }else{
            whichlanguage=sharedPreferences.getInt("language", 2);
            if(whichlanguage == 1 ) {
                Resources res = getApplicationContext().getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = new Locale("en");
                res.updateConfiguration(conf, dm);
            }else if(whichlanguage == 2 ) {
                Resources res = getApplicationContext().getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = new Locale("hi");
                res.updateConfiguration(conf, dm);
            }
        }
    }

    /**
     * Starts the system picker for notification tones with a "Default" entry and no current tone
     * marked, so the existing choice is not preselected. The answer is handled by onActivityResult
     * under CONN_DEVICE_RINGTONE.
     */
    public void setringtone_OtherPhone(){

        // show the default notification tones
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        this.startActivityForResult(intent, CONN_DEVICE_RINGTONE);
    }

    /**
     * Only "content" URIs are queried; for any other scheme it returns null and stores nothing. On
     * success it saves and shows a cleaned display name but returns the raw one.
     */
    public String getFileName( Uri uri)
    {
        String result = null;
        if (uri.getScheme().equals("content"))
        {
            cursor = getContentResolver().query(uri, null, null, null, null);
            try
            {
                if (cursor != null && cursor.moveToFirst())
                {
                    // getColumnIndex returns -1 when DISPLAY_NAME is absent, and getString then
                    // throws. That exception is caught below, and the label and the stored name
                    // fall back to "Default".
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    // Cleaning order matters: "S_Bell_Ring.ogg" becomes " Bell_Ring.ogg" after the
                    // first replace, " Bell Ring.ogg" after the second, and " Bell Ring " once
                    // ".ogg" is replaced.
                    String filename = result.replace("S_", " ").replace("_", " ");
                    if(filename.contains(".ogg")){
                        filename =  filename.replace(".ogg"," ");
                    }
                    storageClass.saveInpreference("rintone_name", filename);
                    System.out.println("file name is show==="+filename);
                    tv_selected_device_ringtone.setText(filename);
                }
            }catch (Exception e){
                e.printStackTrace();
                tv_selected_device_ringtone.setText("Default");
                storageClass.saveInpreference("rintone_name", "Default");
            }finally {
                // Closes the query cursor on success and after an exception alike; it is held in
                // the shared cursor field.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled picker or another request code changes nothing.
        if (resultCode == RESULT_OK && requestCode== CONN_DEVICE_RINGTONE)
        {
            Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            System.out.println("uri is settinnggg==="+uri);
            // A null picked URI is the picker's silent choice, so the stored URI is blanked and
            // the label shows "Silent".
            if(uri==null){
                storageClass.saveInpreference("selected_ringtone1", "");
                tv_selected_device_ringtone.setText("Silent");
            }else  if (uri != null) {
                String devicechosenRingtone = uri.toString();
                storageClass.saveInpreference("selected_ringtone1", devicechosenRingtone);
                // Resolves, stores and displays the tone's name; its return value is not used
                // here.
                getFileName(uri);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes up to MainActivity through NavUtils rather than just finishing this screen.
        NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
    }

    /**
     * Shows the stored name with ".ogg" turned into a space, or "Silent" when nothing is stored or
     * the name was blanked by the silent switch.
     */
    public void setdefalutRingtone() {

        String ringName = storageClass.getFrompreference("rintone_name","");
        if(ringName.contains(".ogg")){
           ringName =   ringName.replace(".ogg"," ");
        }
        if(ringName.isEmpty()) {
            tv_selected_device_ringtone.setText("Silent");
        }else{
            tv_selected_device_ringtone.setText(ringName);
        }
    }
    /**
     * Only "ON" or "OFF" changes the switch; any other stored value leaves the checked state set
     * earlier in onCreate.
     */
    private void setVibrationToggleValue(){
        String vibrationStatus = storageClass.getFrompreference("vibration", "");
        System.out.println("toffle click ===="+vibrationStatus);
        if(vibrationStatus.compareTo("ON") ==0 ){
            vibration_onoff.setChecked(true);
        }else if(vibrationStatus.compareTo("OFF") ==0 ) {
            vibration_onoff.setChecked(false);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action bar Up arrow shares the Back path, so both end at MainActivity.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
