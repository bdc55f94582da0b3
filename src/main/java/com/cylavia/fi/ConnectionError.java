/*
 * Shows a network error screen with custom fonts, sliding in on entry and on back. The try-again
 * button only finishes the activity, handing control back to the screen that launched it, which
 * decides whether to retry.
 */
package com.cylavia.fi;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class ConnectionError extends AppCompatActivity implements View.OnClickListener {
    String url;

    Button tryagain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.networkerror);
        // Called right after setContentView so the slide animation applies to this screen's
        // entrance.
        overridePendingTransition(R.anim.trans_leftin, R.anim.trans_leftout);


        TextView errortitle = (TextView) findViewById(R.id.textViewmsg);
        TextView msg = (TextView) findViewById(R.id.textViewmsgsmall);
        tryagain = (Button) findViewById(R.id.tryagain);

        Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        errortitle.setTypeface(tf1);
        msg.setTypeface(tf1);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        tryagain.setTypeface(tf);

        tryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // No request is repeated here; closing the screen returns to the caller.
                finish();
            }
        });


    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replays the same slide animation when the user leaves with back.
        overridePendingTransition(R.anim.trans_leftin, R.anim.trans_leftout);

    }
}
