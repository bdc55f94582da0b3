/*
 * Collects a mobile number, checks it locally and asks the server to send a password-reset OTP
 * through the shared request queue from AppController. onCreate wires the views and prefills the
 * number LoginActivity saved under "login_mobil". The submit button calls requestOtpForgotPass
 * only after the checks pass. The reply is handled by its resp_code: on "200" the returned OTP
 * goes into the static server_otpforgotpass, the number is saved under "forgot_mobile", and
 * ForgotPassDialog opens with a reference back to this activity. On "201" MobileNotRegisterdDialog
 * opens, any other code shows its message as a toast, and a network failure opens
 * NetworkErrorForgotPassDialog.
 */
package com.cylavia.fi.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.Fragment.ForgotPassDialog;
import com.cylavia.fi.Fragment.MobileNotRegisterdDialog;
import com.cylavia.fi.Fragment.NetworkErrorForgotPassDialog;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Public and static, so one value is shared by every instance and can be read without a
     * reference to the activity. It holds System.currentTimeMillis() from the last submit that
     * passed validation, taken just before the OTP request is sent.
     */
    public static long currentTime;
    EditText enter_mobileno;
    Button submit;
    RelativeLayout relative_main;
    String user_mobile;
    String mobileno;
    FragmentManager fm;
    ProgressBar pb_forgotpass;
    private static final int CONN_OTP_FORGOTPASS = 100;
    /**
     * Static, and written only on a "200" reply. A failed or "201" request leaves any OTP from an
     * earlier successful request in place for the life of the process.
     */
    public static String server_otpforgotpass;
    StorageClass storageclass;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpass);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot_password));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_arrow_back);
        applyFontForToolbarTitle();
        fm = getSupportFragmentManager();
        enter_mobileno = (EditText)findViewById(R.id.et_forgotpass_entermobileno);
        relative_main = (RelativeLayout)findViewById(R.id.main_realtive);
        submit = (Button)findViewById(R.id.forgotpass_submit_btn);
        pb_forgotpass=(ProgressBar)findViewById(R.id.progressBar_forgotpass);
        storageclass=new StorageClass(getApplicationContext());

        Typeface type_btn = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        enter_mobileno.setTypeface(type_btn);
        Typeface type_btn1 = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        submit.setTypeface(type_btn1);

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The default "" means a missing key gives an empty string, so the field stays blank until
        // a number has been typed on the login screen.
        String user_mobilenum=storageclass.getFrompreference("login_mobil","");
        if (user_mobilenum != null && !user_mobilenum.equals(null)
                && !user_mobilenum.equals("")) {
            enter_mobileno.setText(user_mobilenum);
        }

        pb_forgotpass.setVisibility(View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_mobile = enter_mobileno.getText().toString();

                // Empty input is checked before length, so blank input gets the "Please Enter"
                // toast. Only the length is checked: "12345" (5 characters) fails, while any text
                // of 10 or more characters, digits or not, is sent.
                if (user_mobile.isEmpty()) {
                    Toast.makeText(ForgotPasswordActivity.this,
                            "Please Enter Mobile Number", Toast.LENGTH_SHORT)
                            .show();
                } else if (user_mobile.length() < 10) {
                    Toast.makeText(ForgotPasswordActivity.this,
                            "Please Enter valid Mobile Number",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Stamped only on the path that really sends a request, so rejected input
                    // never moves the timestamp.
                    currentTime=System.currentTimeMillis();
                    requestOtpForgotPass();
                }
            }
        });
    }

    /**
     * Finds the title's TextView by scanning the toolbar's children for one whose text equals the
     * toolbar title, then sets the font and stops at the first match. It runs after setTitle and
     * setSupportActionBar in onCreate so that view already shows the title; if nothing matches, no
     * font changes.
     */
    public void applyFontForToolbarTitle(){
        for(int i = 0; i < toolbar.getChildCount(); i++){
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
     * Nothing is shown when relative_main is null. Otherwise it shows a long snackbar with the
     * generic error text, an orange background and blue text.
     */
    public void snackBarConnectionError()
    {
        if (relative_main!=null) {
            Snackbar snackbar = Snackbar.make(relative_main,R.string.ops_somthng_went_wrong, Snackbar.LENGTH_LONG);
            // Changing snackbar background color
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
            //access the TextView from the Snackbar's view.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.blue));
            snackbar.show();

        }

    }

    public void requestOtpForgotPass() {
        // The spinner is shown before the request and hidden on every branch of both callbacks,
        // including the JSON parse failure.
        pb_forgotpass.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();

        try {
            // Only the sent value is trimmed. The length check counted the untrimmed text, so nine
            // digits plus a trailing space (10 characters) pass the check and are sent as nine
            // digits.
            parameters.put("mobile", user_mobile.trim());
        } catch (JSONException e) {

        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                UrlConstant.URL_OTP_FORGOTPASS, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws when a key is missing, so a reply without resp_code
                            // or resp_msg goes to the catch block: spinner hidden, generic error
                            // toast.
                            String rescode = response.getString("resp_code");
                            String respmsg = response.getString("resp_msg");

                            if (rescode.compareTo("200") == 0) {

                                // Read first in the "200" branch. If "otp" is missing, the catch
                                // block runs before anything is saved or any dialog opens.
                                server_otpforgotpass=response.getString("otp");

                                Toast.makeText(ForgotPasswordActivity.this, respmsg,
                                        Toast.LENGTH_SHORT).show();
                                storageclass.saveInpreference("forgot_mobile",user_mobile);
                                ForgotPassDialog dialogFragment = new ForgotPassDialog();
                                // The dialog gets this activity before show(), so it can reach the
                                // activity's public members once it is on screen.
                                dialogFragment.forgotPasswordActivity=ForgotPasswordActivity.this;
                                dialogFragment.show(fm, "Sample Fragment");
                                pb_forgotpass.setVisibility(View.GONE);

                            } else if (rescode.compareTo("201") == 0) {
                                pb_forgotpass.setVisibility(View.GONE);
                                // This local shadows the field fm but refers to the same support
                                // fragment manager.
                                FragmentManager fm=getSupportFragmentManager();
                                MobileNotRegisterdDialog dialogFragment=new MobileNotRegisterdDialog();
                                dialogFragment.message=respmsg;
                                dialogFragment.show(fm,"Sample Fragment");
                            } else {
                                pb_forgotpass.setVisibility(View.GONE);
                                Toast.makeText(ForgotPasswordActivity.this, respmsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            pb_forgotpass.setVisibility(View.GONE);
                            Toast.makeText(ForgotPasswordActivity.this, R.string.ops_somthng_went_wrong, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pb_forgotpass.setVisibility(View.GONE);
                FragmentManager fm=getSupportFragmentManager();
                // Network and HTTP errors open this dialog, which also holds a reference back to
                // this activity, rather than the snackbar.
                NetworkErrorForgotPassDialog dialogFragment=new NetworkErrorForgotPassDialog();
                dialogFragment.forgotPasswordActivity=ForgotPasswordActivity.this;
                dialogFragment.show(fm,"Sample Fragment");

            }
        });
        AppController.getInstance().addToRequestQueue(req);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


}
