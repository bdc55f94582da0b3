/*
 * Checks the form, saves the entries with StorageClass, then posts the mobile number to the OTP
 * endpoint through the shared Volley queue. Reply code "200" stores the returned OTP and moves to
 * OtpVerificationActivity, closing this screen. Code "201" shows the already-registered dialog,
 * and any other code toasts the server's message. A network error shows NetworkErrorDialog, which
 * is handed this activity. The progress bar shows while the request runs and is hidden in both
 * callbacks.
 */
package com.cylavia.fi.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.Fragment.MobileAlradyRegisterdDialog;
import com.cylavia.fi.Fragment.NetworkErrorDialog;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The registration form. Its values are stored under the keys OtpVerificationActivity reads, then
 * an OTP is asked for the mobile number; the user is registered once that OTP is entered there.
 */
public class RegistrationActivity extends AppCompatActivity {

    Toolbar toolbar;
    EditText name, mobile, email, address;
    ShowHidePasswordEditText password;
    Button register_btn;
    ProgressBar pb_registration;
    StorageClass storage;
    FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.registration));
        setSupportActionBar(toolbar);
        fm = getSupportFragmentManager();
        storage = new StorageClass(getApplicationContext());
        name = (EditText) findViewById(R.id.et_name);
        mobile = (EditText) findViewById(R.id.et_mobile);
        email = (EditText) findViewById(R.id.et_email);
        address = (EditText) findViewById(R.id.et_address);
        password = (ShowHidePasswordEditText) findViewById(R.id.et_pass);
        register_btn = (Button) findViewById(R.id.register_btn);
        pb_registration = (ProgressBar) findViewById(R.id.progressBar_registration);
        pb_registration.setVisibility(View.GONE);

        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String u_mobile = mobile.getText().toString();
                String u_password = password.getText().toString();
                // Checks run in order and only the first failure is shown. The trimmed name must
                // be non-blank, the mobile must be non-empty with at least 10 characters, and the
                // password must have at least 4 characters. Email and address aren't checked and
                // may be saved empty. For example, mobile "98765" passes the empty check but fails
                // the length check.
                if (name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RegistrationActivity.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (u_mobile.isEmpty()) {
                    Toast.makeText(RegistrationActivity.this, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (u_mobile.length() < 10) {
                    Toast.makeText(RegistrationActivity.this, "Please Enter valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (u_password.length() < 4) {
                    Toast.makeText(RegistrationActivity.this, "Password should atleast 4 charater", Toast.LENGTH_SHORT).show();
                } else {
                    // Mobile and password are stored exactly as typed, while name, email and
                    // address are trimmed first.
                    storage.saveInpreference("username", name.getText().toString().trim());
                    storage.saveInpreference("mobilenumber", u_mobile);
                    storage.saveInpreference("email", email.getText().toString().trim());
                    storage.saveInpreference("address", address.getText().toString().trim());
                    storage.saveInpreference("userpass", u_password);
                    requestOtp();
                }
            }
        });
    }

    /**
     * Reads the number back from storage, not from the field, so it relies on the click handler
     * having saved it. The body is a JSON object with one "mobile" field.
     */
    public void requestOtp() {
        pb_registration.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("mobile", storage.getFrompreference("mobilenumber", ""));
        } catch (JSONException e) {
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_REQUESTOTP, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pb_registration.setVisibility(View.GONE);
                        try {
                            String rescode = response.getString("resp_code");
                            String respmsg = response.getString("resp_msg");
                            // compareTo(...) == 0 is an exact string match on resp_code. If
                            // resp_code or resp_msg is missing, getString throws and the catch
                            // below only prints the trace.
                            if (rescode.compareTo("200") == 0) {
                                // The reply's "otp" is stored before the next screen starts, so it
                                // is already in preferences when that screen opens.
                                storage.saveInpreference("serverOtp", response.getString("otp"));
                                Toast.makeText(getApplicationContext(), respmsg, Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(RegistrationActivity.this, OtpVerificationActivity.class));
                                // finish() takes registration off the back stack, so pressing back
                                // on the OTP screen doesn't return to this form.
                                finish();
                            } else if (rescode.compareTo("201") == 0) {
                                MobileAlradyRegisterdDialog dialogFragment = new MobileAlradyRegisterdDialog();
                                // The server's message reaches the dialog through its public
                                // field, set before show().
                                dialogFragment.message = respmsg;
                                dialogFragment.show(fm, "Sample Fragment");
                            } else {
                                Toast.makeText(RegistrationActivity.this, respmsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley routes every failure here, including timeouts and non-2xx HTTP statuses,
                // rather than to onResponse.
                VolleyLog.e("Error: ", error.getMessage());
                pb_registration.setVisibility(View.GONE);
                NetworkErrorDialog dialogFragment = new NetworkErrorDialog();
                dialogFragment.registrationActivity = RegistrationActivity.this;
                dialogFragment.show(fm, "Sample Fragment");
            }
        });
        // Volley sends the request on its worker threads and delivers both listeners on the main
        // thread, which is why they can touch views directly.
        AppController.getInstance().addToRequestQueue(req);
    }
}
