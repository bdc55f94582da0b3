/*
 * Login screen that applies the saved locale, asks for a group of permissions on Android 6 and up,
 * and checks the app version with the server each time onCreate runs. If a stored login flag is
 * set, it goes straight to MainActivity. Otherwise a valid submit posts the mobile number and
 * password to the login endpoint. A "200" reply saves the profile fields and the login flag
 * through StorageClass, sends the stored push token to the token-update endpoint and opens
 * MainActivity. Errors appear as toasts, as MobileNotRegisterdDialog for "201", or as a snackbar
 * on network failure. Leaving by back needs two presses within two seconds.
 */
package com.cylavia.fi.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.Fragment.MobileNotRegisterdDialog;
import com.cylavia.fi.Fragment.NewVersionDownloadDialog;
import com.cylavia.fi.MainActivity;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    TextInputLayout mobilhint,passhint;
    EditText mobile;
    ShowHidePasswordEditText showHidePassword;
    String mobileno,u_mobile,u_password,userpassword;
    Button loginbtn;
    CustomTextViewRegular registerlink,forgot_pass;
    StorageClass storage;
    ProgressBar pblogin;
    boolean isloggedin;
    /**
     * onActivityResult answers this request code by calling userLogin again with the last entered
     * credentials; other codes do nothing.
     */
    public static final int CONN_LOGIN=200;
    public static final int CONN_VERSION=100;
    String server_version,app_url,app_version;
    boolean islanguageselected;
    int whichlanguage;
    SharedPreferences sharedPreferences;
    FragmentManager fm;
    ScrollView scrool_parent;
    /**
     * A separate private preferences file that holds only the "permissions" flag. The language
     * settings live in the default shared preferences, and login data goes through StorageClass.
     */
    public String MyPREFERENCES = "mypref" ;
    String userToken, username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Keeps the soft keyboard hidden when the screen opens, even though the mobile field is
        // prefilled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fm=getSupportFragmentManager();
        scrool_parent=(ScrollView)findViewById(R.id.scrool_login);
        loginbtn=(Button)findViewById(R.id.login_btn);
        mobilhint=(TextInputLayout)findViewById(R.id.mobilehint);
        passhint=(TextInputLayout)findViewById(R.id.pass_hint);
        mobile=(EditText)findViewById(R.id.et_mobile);
        showHidePassword=(ShowHidePasswordEditText)findViewById(R.id.et_pass);
        forgot_pass=(CustomTextViewRegular)findViewById(R.id.forgot_passid);
        pblogin=(ProgressBar)findViewById(R.id.progressBar_login);
        storage=new StorageClass(getApplicationContext());
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);

        Typeface type_btn = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        loginbtn.setTypeface(type_btn);
        Typeface type_btn1 = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        mobilhint.setTypeface(type_btn1);
        passhint.setTypeface(type_btn1);
        mobile.setTypeface(type_btn1);
        showHidePassword.setTypeface(type_btn1);
        // The permission request runs only on API 23 and up. It is skipped once a check has
        // recorded that all permissions were granted. The flag stays false after any denial, so
        // the request repeats on every launch until all are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!getpermisiongranted())
                permissioncheck();

        }
        registerlink=(CustomTextViewRegular)findViewById(R.id.registerlink_id);
        registerlink.setPaintFlags(registerlink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgot_pass.setPaintFlags(registerlink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        pblogin.setVisibility(View.GONE);
        // "mobilenumber" is written only after a successful login, so later launches prefill the
        // field with the last number that logged in. Without it, the default "" leaves the field
        // empty.
        mobileno=storage.getFrompreference("mobilenumber", "");
        userpassword=storage.getFrompreference("userpass", "");
        isloggedin=storage.getBooleanFrompreference("isloggedin",false);

        // The locale is applied to the application resources before the logged-in redirect, so
        // MainActivity loads its strings in the chosen language.
        setLanguage();

        // finish() does not return from onCreate, so the listeners are still set up and
        // getAndroidVersion still sends the version request after the redirect.
        if (isloggedin)
        {
            Intent intent = new Intent(LoginActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }



        mobile.setText(mobileno);

        registerlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,RegistrationActivity.class);
                startActivity(intent);
            }
        });
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                u_mobile=mobile.getText().toString();
                // Saved before validation, so ForgotPasswordActivity prefills whatever was last
                // typed, even input that fails the checks below.
                storage.saveInpreference("login_mobil",u_mobile);


                u_password=showHidePassword.getText().toString();

                // Checks run in order: empty, then shorter than 10, then password under 4
                // characters. For example "abc" is rejected and "abcd" passes. Only when all pass
                // does userLogin send the request.
                if (u_mobile.isEmpty())
                {
                    Toast.makeText(LoginActivity.this,"Please Enter Mobile Number",Toast.LENGTH_SHORT).show();
                }
                else if (u_mobile.length() < 10)
                {
                    Toast.makeText(LoginActivity.this,"Please Enter valid Mobile Number",Toast.LENGTH_SHORT).show();
                }
                else if (u_password.isEmpty() || u_password.length()<4)
                {
                    Toast.makeText(LoginActivity.this,"Password should atleast 4 charater",Toast.LENGTH_SHORT).show();
                }
                else
                {

                    userLogin();
                }
            }
        });

        forgot_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(LoginActivity.this,ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        getAndroidVersion();
    }

    /**
     * With no language flag saved, English is forced. With the flag set, "language" 1 selects
     * English and 2 selects Hindi; 2 is also the default when the key is missing. Any other number
     * leaves the current configuration as it is. The change is made on the application context's
     * resources, so it affects the whole app.
     */
    public void setLanguage()
    {
        islanguageselected=sharedPreferences.getBoolean("islanguageselected",false);
        if (!islanguageselected)
        {
            Resources res = getApplicationContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("en");
            res.updateConfiguration(conf, dm);

        }
        else
        {
            whichlanguage=sharedPreferences.getInt("language",2);
            if (whichlanguage==1)
            {
                Resources res = getApplicationContext().getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = new Locale("en");
                res.updateConfiguration(conf, dm);

            }
            else if (whichlanguage==2)
            {
                Resources res = getApplicationContext().getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = new Locale("hi");
                res.updateConfiguration(conf, dm);
            }

        }

    }

    /**
     * Uses Dexter to ask for all four permissions in one request. Only the all-granted result is
     * kept, through remeberpermisiongranted. When Android wants a rationale shown, the token
     * continues the request at once, without any explanation UI.
     */
    private void permissioncheck() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.WRITE_SETTINGS,
                        Manifest.permission.READ_SYNC_SETTINGS,
                        Manifest.permission.ACCESS_NOTIFICATION_POLICY).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                boolean isgrantedall=report.areAllPermissionsGranted();
                remeberpermisiongranted(isgrantedall);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * commit() writes synchronously, so the flag is on disk before getpermisiongranted next reads
     * it.
     */
    private void remeberpermisiongranted(boolean isgranted){
        SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("permissions",isgranted).commit() ;
    }

    private boolean getpermisiongranted(){
        SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("permissions",false);
    }
    /**
     * The version string is fixed in code and saved under "ver" before compare_version runs. The
     * order matters because the version reply reads "ver" back from storage to compare.
     */
    public void getAndroidVersion() {

        app_version = "1.0.8";
        storage.saveInpreference("ver",app_version);
        compare_version();
    }

    /**
     * POSTs with no body. Only a "200" reply is acted on: the download URL is stored under
     * "download_url", and the update dialog opens if the versions differ. Other codes and JSON
     * errors are only logged. A network error shows the snackbar.
     */
    private void compare_version() {

        System.out.println("version url is==="+ UrlConstant.URL_VERSION);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                UrlConstant.URL_VERSION, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resp_code = response.getString("resp_code");
                            String resp_mag = response.getString("resp_msg");
                            if (resp_code.compareTo("200") == 0) {
                                server_version = response.getString("version");
                                app_url=response.getString("url");
                                // This local shadows the field app_version and takes the value
                                // getAndroidVersion saved.
                                String app_version=storage.getFrompreference("ver","");
                                storage.saveInpreference("download_url",app_url);
                                try {

                                    // Any textual difference opens the dialog, not only a newer
                                    // server version. Server "1.0.7" against app "1.0.8" opens it
                                    // too, while equal strings after trimming do not.
                                    if (server_version.trim().compareTo(app_version.trim()) != 0) {
                                        NewVersionDownloadDialog dialogFragment = new NewVersionDownloadDialog();
                                        dialogFragment.show(fm, "Sample Fragment");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                System.out.println("compare version in login activity====="+error.getMessage());

                snackBarConnectionError();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }


    /**
     * Sends the raw mobile number and password, with no trimming, as a JSON POST. The spinner
     * shown here is hidden on every reply branch and on network errors.
     */
    public void userLogin() {
        pblogin.setVisibility(View.VISIBLE);

        JSONObject parameters = new JSONObject();

        try {
            parameters.put("mobile",u_mobile);
            parameters.put("password",u_password);
        }catch (JSONException e)
        {

        }

        JsonObjectRequest req=new JsonObjectRequest(Request.Method.POST,
                UrlConstant.URL_LOGIN, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String rescode=response.getString("resp_code");
                            String respmsg=response.getString("resp_msg");

                            if (rescode.compareTo("200")==0)
                            {

                                // All five fields are required; if any is missing, getString
                                // throws and the catch block runs before anything is saved or the
                                // session starts.
                                String username=response.getString("name");
                                String user_image=response.getString("image");
                                String useraddress=response.getString("address");
                                String useremail=response.getString("email");
                                String userpassword=response.getString("password");


                                storage.saveInpreference("username",username);
                                storage.saveInpreference("userpass",userpassword);
                                storage.saveInpreference("address",useraddress);
                                storage.saveInpreference("userpic",user_image);
                                storage.saveInpreference("email",useremail);
                                // The number stored is the one the user typed, not a value from
                                // the reply. This stored number is what onCreate prefills on later
                                // launches.
                                storage.saveInpreference("mobilenumber",u_mobile);


                                // isloggedin takes whatever saveInBooleanpreference returns. The
                                // stored true flag is what makes later launches skip this screen
                                // in onCreate.
                                isloggedin=storage.saveInBooleanpreference("isloggedin",true);
                                Toast.makeText(getApplicationContext(),respmsg,Toast.LENGTH_SHORT).show();
                                // The token request goes into the queue before navigation and
                                // finish(), so its reply or error may arrive after this activity
                                // has closed.
                                sendTokenToServer(u_mobile);

                                Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                                startActivity(intent);

                                finish();

                            }
                            else if (rescode.compareTo("201") == 0)
                            {

                                pblogin.setVisibility(View.GONE);
                               FragmentManager fm=getSupportFragmentManager();
                                MobileNotRegisterdDialog dialogFragment=new MobileNotRegisterdDialog();
                                dialogFragment.message=respmsg;
                                dialogFragment.show(fm,"Sample Fragment");
                            }

                            else
                            {
                                // For codes other than "200" and "201", only the server's message
                                // is shown; the spinner is hidden by the shared line after the
                                // branches.
                                Toast.makeText(LoginActivity.this,respmsg,Toast.LENGTH_SHORT).show();
                            }
                            // Runs after every branch that did not throw. On the "200" path the
                            // activity is already finishing by this point.
                            pblogin.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            pblogin.setVisibility(View.GONE);
                            Toast.makeText(LoginActivity.this, R.string.ops_somthng_went_wrong, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                pblogin.setVisibility(View.GONE);
                snackBarConnectionError();

            }
        });
        AppController.getInstance().addToRequestQueue(req);
        // Builds a DefaultRetryPolicy with this timeout, Volley's default retry count and default
        // backoff multiplier, and attaches it to req.
        int socketTimeout = 50000; //50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);

    }

    /**
     * Reads the token saved under "userToken" in the "ah_firebase" preferences. If none was saved
     * it is null, and org.json's put with a null value removes the key, so the body then carries
     * only "mobile". The reply code is parsed but changes nothing; only network errors show the
     * snackbar.
     */
    private void sendTokenToServer(final String mobile) {

        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase",
                MODE_PRIVATE);

        userToken = pref.getString("userToken", null);




        JSONObject parameters = new JSONObject();

        try {

            parameters.put("mobile", mobile);
            parameters.put("token", userToken);


        } catch (JSONException e) {
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                UrlConstant.URL_TOKEN_UPDATE, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String rescode = response.getString("resp_code");
                            String respmsg = response.getString("resp_msg");

                            if (rescode.compareTo("200") == 0) {

                            } else {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                snackBarConnectionError();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }



    /**
     * Shows a long snackbar with the generic error text, an orange background and blue text.
     * Nothing is shown when scrool_parent is null.
     */
    public void snackBarConnectionError()
    {
        if (scrool_parent!=null) {
            Snackbar snackbar = Snackbar.make(scrool_parent,R.string.ops_somthng_went_wrong, Snackbar.LENGTH_LONG);
            // Changing snackbar background color
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
            //access the TextView from the Snackbar's view.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.blue));
            snackbar.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        switch(requestCode)
        {
            case CONN_LOGIN:
                userLogin();
                break;
        }
    }
    /**
     * The first back press sets this flag and shows a toast; a Handler clears it after 2000 ms. A
     * second press inside that window reaches super.onBackPressed and leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.plzclickback), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
