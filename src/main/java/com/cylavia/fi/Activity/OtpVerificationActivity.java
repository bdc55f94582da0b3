/*
 * Verifies a one-time code and then registers and logs in the user through chained Volley POST
 * requests. onCreate reads the sign-up fields and the expected code from StorageClass preferences.
 * Submit compares the typed code with ServerOtp and, on a match, calls userRegistration. Its
 * success calls userLogin, whose success stores the returned profile, marks the user logged in and
 * opens MainActivity. A 120-second countdown keeps the resend link hidden until it ends; resending
 * calls requestOtpToServer, which replaces the expected code. In every callback, code "200"
 * continues the flow and "201" shows the server message in a MobileAlradyRegisterdDialog.
 */
package com.cylavia.fi.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.Fragment.MobileAlradyRegisterdDialog;
import com.cylavia.fi.MainActivity;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerificationActivity extends AppCompatActivity {
    /**
     * Request codes checked by onActivityResult; only CONN_REGISTRATION and CONN_LOGIN have a case
     * there.
     */
    public static final int CONN_SENDOTP = 100;
    public static final int CONN_REGISTRATION = 200;
    private static final int CONN_LOGIN = 300;
    /**
     * The expected code. It starts from the "serverOtp" preference and is replaced whenever
     * requestOtpToServer gets a "200" reply.
     */
    String ServerOtp;
    String mobileno,otp_edittext;
    EditText enterotp_edittext;
    CustomTextViewRegular timer;
    CustomTextViewRegular link_resendotp;
    Handler handler = new Handler();
    Button otpsubmit_btn;
    RelativeLayout relative_main;
    StorageClass storageClass;
    public int seconds = 60;
    public int minutes = 0;
    /**
     * Set to true only by the countdown's onFinish, and back to false on each resend, so a resend
     * can run at most once per countdown.
     */
    boolean resend_enable = false;
    String username, userfulladdress, userpassword, useremail;
    Toolbar toolbar;
    ProgressBar progressBar;
    String userToken, userTokan, servr_otp_get;
    RegistrationActivity obj_regactivity;
    long otpsstarttime;
    /**
     * Holds the latest countdown so onDestroy can cancel it; each reverseTimer call overwrites it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otpverification_dialog);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Otp Verification");
        setSupportActionBar(toolbar);
        applyFontForToolbarTitle();
        timer = (CustomTextViewRegular) findViewById(R.id.id_timer);
        relative_main = (RelativeLayout) findViewById(R.id.rela_main);
        enterotp_edittext = (EditText) findViewById(R.id.et_enterotp);
        link_resendotp = (CustomTextViewRegular) findViewById(R.id.resendotp_link);
        otpsubmit_btn = (Button) findViewById(R.id.submit_btn);
        progressBar = (ProgressBar) findViewById(R.id.pbar_otpveri);
        storageClass = new StorageClass(getApplicationContext());
        // Sign-up fields written by an earlier screen; each defaults to "" when absent.
        // userRegistration and userLogin send these values.
        mobileno = storageClass.getFrompreference("mobilenumber", "");
        username = storageClass.getFrompreference("username", "");
        userfulladdress = storageClass.getFrompreference("address", "");
        userpassword = storageClass.getFrompreference("userpass", "");
        useremail = storageClass.getFrompreference("email", "");
        Typeface type_btn = Typeface.createFromAsset(getAssets(),
                "fonts/Montserrat-Light.otf");
        enterotp_edittext.setTypeface(type_btn);
        Typeface type_btn1 = Typeface.createFromAsset(getAssets(),
                "fonts/Montserrat-Regular.otf");
        otpsubmit_btn.setTypeface(type_btn1);

        // With no saved code this is "", and submit then does nothing until a resend stores one.
        ServerOtp = storageClass.getFrompreference("serverOtp", "");

        // Fills userTokan, which userRegistration sends as "token", so it must run before any
        // submit.
        displayFirebaseRegId();

        reverseTimer(120, timer);

        // The link stays hidden until the countdown's onFinish shows it.
        link_resendotp.setVisibility(View.GONE);
        otpsubmit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otp_edittext = enterotp_edittext.getText().toString();
                // The countdown is hidden on every tap, whether or not the code matches.
                timer.setVisibility(View.GONE);
                if (!ServerOtp.equals("") && ServerOtp != null) {
                    // Exact string match with no trimming: a typed " 1234" does not match "1234".
                    if (otp_edittext.equals(ServerOtp)) {
                        progressBar.setVisibility(View.GONE);
                        // Starts the registration then login chain. The progress bar hidden on the
                        // line above is shown again by userRegistration.
                        userRegistration();
                        Toast.makeText(OtpVerificationActivity.this, "Otp successfully Match", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OtpVerificationActivity.this, "Otp Field", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        link_resendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is shown on every tap. When resending is allowed it is hidden here and
                // shown again by requestOtpToServer until the reply arrives.
                progressBar.setVisibility(View.VISIBLE);
                if (resend_enable) {
                    progressBar.setVisibility(View.GONE);
                    requestOtpToServer();
                    resend_enable = false;
                    // Restarts the 120-second wait, so the link disappears again only when this
                    // new countdown's onFinish runs.
                    reverseTimer(120, timer);
                    timer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void applyFontForToolbarTitle() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTypeface(titleFont);
                    break;
                }
            }
        }
    }

    private void displayFirebaseRegId() {
        // Mode 0 is MODE_PRIVATE. The token is null when nothing is stored under "userToken".
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        userTokan = pref.getString("userToken", null);
        if (!TextUtils.isEmpty(userTokan)) {
        }
    }

    public void snackBarConnectionError() {
        // Anchors a long snackbar to the main layout with an orange background and blue text, and
        // skips it if the layout was not found.
        if (relative_main != null) {
            Snackbar snackbar = Snackbar.make(relative_main, R.string.ops_somthng_went_wrong, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
            // snackbar_text is the id of the message view inside the support library's Snackbar
            // layout.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.blue));
            snackbar.show();
        }
    }

    public void requestOtpToServer() {
        progressBar.setVisibility(View.VISIBLE);
        final JSONObject parameters = new JSONObject();
        try {
            // put only throws for a null key, so this catch is never reached with the fixed
            // "mobile" key.
            parameters.put("mobile", mobileno);
        } catch (JSONException e) {
        }
        System.out.println("request otp server parameters=====" + parameters);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_REQUESTOTP, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String rescode = response.getString("resp_code");
                            String respmsg = response.getString("resp_msg");
                            System.out.println("request otp server=====" + rescode);
                            // compareTo returning 0 means the strings are equal, the same as
                            // equals.
                            if (rescode.compareTo("200") == 0) {
                                // The reply carries the code itself. Saving it both in preferences
                                // and in ServerOtp makes the next submit compare against the new
                                // code.
                                servr_otp_get = response.getString("otp");
                                Toast.makeText(getApplicationContext(), respmsg, Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                storageClass.saveInpreference("serverOtp", servr_otp_get);
                                ServerOtp = servr_otp_get;
                            } else if (rescode.compareTo("201") == 0) {
                                progressBar.setVisibility(View.GONE);
                                FragmentManager fm = getSupportFragmentManager();
                                MobileAlradyRegisterdDialog dialogFragment = new MobileAlradyRegisterdDialog();
                                dialogFragment.message = respmsg;
                                dialogFragment.show(fm, "Sample Fragment");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures hide the progress bar and show the generic snackbar; no
                // retry is made.
                VolleyLog.e("Error: ", error.getMessage());
                progressBar.setVisibility(View.GONE);
                snackBarConnectionError();
            }
        });
        // Volley runs the request on the app-wide queue and calls these listeners on the main
        // thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(req);
    }

    public void userRegistration() {
        progressBar.setVisibility(View.VISIBLE);
        final JSONObject parameters = new JSONObject();
        try {
            parameters.put("name", username);
            parameters.put("password", userpassword);
            parameters.put("mobile", mobileno);
            parameters.put("location", userfulladdress);
            parameters.put("device", "android");
            parameters.put("email", useremail);
            // With org.json, putting a null value removes the key, so "token" is left out when no
            // Firebase token was stored.
            parameters.put("token", userTokan);
        } catch (JSONException e) {
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_REGISTRATION, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String rescode = response.getString("resp_code");
                            String respmsg = response.getString("resp_msg");

                            if (rescode.compareTo("200") == 0) {
                                // Registration success leads straight into login with the same
                                // mobile number and password.
                                userLogin();
                            } else if (rescode.compareTo("201") == 0) {
                                // Any code other than "200" or "201" falls through both branches
                                // and leaves the screen unchanged.
                                progressBar.setVisibility(View.GONE);
                                FragmentManager fm = getSupportFragmentManager();
                                MobileAlradyRegisterdDialog dialogFragment = new MobileAlradyRegisterdDialog();
                                dialogFragment.message = respmsg;
                                dialogFragment.show(fm, "Sample Fragment");
                            }
                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                progressBar.setVisibility(View.GONE);
                snackBarConnectionError();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }
    public void userLogin(){
        progressBar.setVisibility(View.VISIBLE);

        final JSONObject parameters = new JSONObject();
        try {
            parameters.put("mobile", mobileno);
            parameters.put("password", userpassword);
        } catch (JSONException e) {
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_LOGIN, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String rescode = response.getString("resp_code");
                            String respmsg = response.getString("resp_msg");
                            if (rescode.compareTo("200") == 0) {

                                // These locals shadow the fields of the same names, so only the
                                // preferences receive the server's values, not the fields.
                                String username = response.getString("name");
                                String user_image = response.getString("image");
                                String useraddress = response.getString("address");
                                String useremail = response.getString("email");
                                String userpassword = response.getString("password");

                                storageClass.saveInpreference("username", username);
                                storageClass.saveInpreference("userpass", userpassword);
                                storageClass.saveInpreference("address", useraddress);
                                storageClass.saveInpreference("userpic", user_image);
                                storageClass.saveInpreference("email", useremail);
                                // The mobile number comes from the local field, since the login
                                // reply is not read for it.
                                storageClass.saveInpreference("mobilenumber", mobileno);
                                // The login flag goes in last, after all profile fields are saved.
                                storageClass.saveInBooleanpreference("isloggedin", true);

                                progressBar.setVisibility(View.GONE);

                                Toast.makeText(getApplicationContext(), respmsg, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(OtpVerificationActivity.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing removes this screen, so Back from MainActivity does
                                // not return to code entry.
                                finish();
                            } else if (rescode.compareTo("201") == 0) {
                                progressBar.setVisibility(View.GONE);
                                FragmentManager fm = getSupportFragmentManager();
                                MobileAlradyRegisterdDialog dialogFragment = new MobileAlradyRegisterdDialog();
                                dialogFragment.message = respmsg;
                                dialogFragment.show(fm, "Sample Fragment");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                progressBar.setVisibility(View.GONE);
                snackBarConnectionError();
            }
        });

        AppController.getInstance().addToRequestQueue(req);
    }

    // Shows an mm:ss countdown in tv; when it ends, the resend link becomes usable.
    public void reverseTimer(int Seconds, final TextView tv) {
        // The total time is Seconds plus one second, ticking each second: reverseTimer(120, tv)
        // runs for 121000 ms.
        countDownTimer = new CountDownTimer(Seconds * 1000 + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into whole minutes and seconds. For
                // millisUntilFinished = 75500, seconds = 75, hours = 0, minutes = 1 and seconds =
                // 15, so the view shows "01:15".
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / 3600;
                int minutes = (seconds / 60) - (hours * 60);
                seconds = seconds - (hours * 3600) - (minutes * 60);
                tv.setText(String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds));
            }

            public void onFinish() {
                // Hides the countdown and any progress bar, then shows the resend link and allows
                // resending.
                tv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                link_resendotp.setVisibility(View.VISIBLE);
                resend_enable = true;
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handled codes rerun userRegistration; any other request code is ignored.
        switch (requestCode) {
            case CONN_REGISTRATION:
                userRegistration();
                break;
            case CONN_LOGIN:
                userRegistration();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Keeps the default Back behaviour, which finishes this screen and fires onDestroy.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A closed screen stops its countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
