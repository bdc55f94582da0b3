/*
 * Shows a single notification passed in by the launching Intent: the name and message extras fill
 * two text views under a toolbar with a back arrow, and the OK button closes the screen.
 */
package com.cylavia.fi.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavia.fi.ConstantClass.CustomTextViewLight;
import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.R;

public class OpenNotificationMainActivity extends AppCompatActivity {
    Toolbar toolbar;
    CustomTextViewRegular noti_name;
    CustomTextViewLight noti_des;
    Button ok_btn;
    String recentNoti_id, recentNoti_name, recentNoti_des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_notification);
        setTitle(getString(R.string.recent_noti));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recent_noti));
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar above, so these
        // two calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_arrow_back);
        // This runs after the title is set, because applyFontForToolbarTitle finds the title view
        // by matching its text against toolbar.getTitle().
        applyFontForToolbarTitle();
        noti_name = (CustomTextViewRegular) findViewById(R.id.noti_name);
        noti_des = (CustomTextViewLight) findViewById(R.id.noti_des);
        ok_btn = (Button)findViewById(R.id.btn_ok);
        Typeface type_btn = Typeface.createFromAsset(getAssets(),
                "fonts/Montserrat-Regular.otf");
        ok_btn.setTypeface(type_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns the user to whichever screen launched this one.
                finish();
            }
        });

        Intent intent = getIntent();
        recentNoti_id = intent.getStringExtra("recentnoti_id");
        recentNoti_name = intent.getStringExtra("recentnoti_name");
        // The description comes from the "message" extra, not a key in the recentnoti_ pattern. A
        // missing extra gives null, which the text views show as empty.
        recentNoti_des = intent.getStringExtra("message");

        noti_name.setText(recentNoti_name);
        noti_des.setText(recentNoti_des);

    }
    public void applyFontForToolbarTitle(){
        // Scans the toolbar's child views for the TextView whose text equals the title and stops
        // at the first match. If no child matches, no font is changed.
        for(int i = 0; i < toolbar.getChildCount(); i++){
            View view = toolbar.getChildAt(i);
            if(view instanceof TextView){
                TextView tv = (TextView) view;
                Typeface titleFont = Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Regular.otf");
                if(tv.getText().equals(toolbar.getTitle())){
                    tv.setTypeface(titleFont);
                    break;
                }
            }
        }
    }
}
