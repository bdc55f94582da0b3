/*
 * Collects a new password twice, checks it on the device, and sends it with the stored mobile
 * number as a JSON POST through the app's shared Volley queue. The mobile number is read once,
 * when the view is built, from the preference key "forgot_mobile", so it must be saved before this
 * dialog opens. A submit click first fills the two password fields and only then calls
 * createNewPassword, which reads them. A response that parses is handed to a
 * MobileAlradyRegisterdDialog as its message and this dialog closes; a network failure leaves it
 * open with a Snackbar.
 */
package com.cylavia.fi.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewPassDialog extends DialogFragment {

    RelativeLayout relative_main;
    ProgressBar createnewpass_pb;
    Button submitbtn;
    ShowHidePasswordEditText confirmpass;
    ShowHidePasswordEditText createnewpass;
    EditText createnewpass1;
    /**
     * Filled by the submit click. createNewPassword sends confirm_pass, which the checks have
     * already made equal to create_pass.
     */
    String create_pass, confirm_pass, mobileno;
    StorageClass storageClass;
    /**
     * Request code that onActivityResult answers by sending the request again.
     */
    private static final int CONN_CREATE_NEWPASS = 100;
    ImageView btnclose_creatpass;

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The title bar is removed, and back presses and outside taps are ignored. The transparent
        // window background lets only the inflated layout show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.createnewpass_dialog, container,
                false);

        relative_main = (RelativeLayout) rootView.findViewById(R.id.rel_main);
        btnclose_creatpass = (ImageView) rootView.findViewById(R.id.btnclose_creatpass);
        createnewpass_pb = (ProgressBar) rootView.findViewById(R.id.createnewpass_pb);
        createnewpass = (ShowHidePasswordEditText) rootView.findViewById(R.id.et_createnewpass);
        confirmpass = (ShowHidePasswordEditText) rootView.findViewById(R.id.et_confirmpass);
        submitbtn = (Button) rootView.findViewById(R.id.creatnewpass_submit_btn);

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.otf");
        createnewpass.setTypeface(type);
        confirmpass.setTypeface(type);

        Typeface type1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        submitbtn.setTypeface(type1);

        createnewpass_pb.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue), android.graphics.PorterDuff.Mode.MULTIPLY);
        storageClass = new StorageClass(getContext());
        // The empty default means a missing number is sent as an empty string rather than failing
        // here.
        mobileno = storageClass.getFrompreference("forgot_mobile", "");
        // Hidden until a request is in flight.
        createnewpass_pb.setVisibility(View.GONE);

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                create_pass = createnewpass.getText().toString();
                confirm_pass = confirmpass.getText().toString();

                // Checks run in order and stop at the first failure. For example, "abc" fails the
                // length test before the confirm field is looked at, while "abcd" with "abce"
                // passes it and is stopped by compareTo, which is nonzero for any difference.
                if (create_pass.isEmpty()) {
                    Toast.makeText(getContext(), "Please Enter Create Password", Toast.LENGTH_SHORT).show();
                } else if (create_pass.length() < 4) {
                    Toast.makeText(getContext(), "Password should atleast 4 charater", Toast.LENGTH_SHORT).show();
                } else if (confirm_pass.isEmpty()) {
                    Toast.makeText(getContext(), "Please Enter Confirm Password", Toast.LENGTH_SHORT).show();
                } else if (create_pass.compareTo(confirm_pass) != 0) {
                    Toast.makeText(getContext(), "Password should be same", Toast.LENGTH_SHORT).show();
                } else {
                    createNewPassword();
                }
            }
        });

        btnclose_creatpass.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      // cancel works even though setCancelable(false) is
                                                      // set, because that flag only blocks back presses,
                                                      // not calls made from code.
                                                      CreateNewPassDialog.this.getDialog().cancel();
                                                  }
                                              }
        );

        return rootView;
    }

    /**
     * Shows the spinner and queues the POST, then returns at once. The result arrives later on one
     * of the two Volley listeners below.
     */
    public void createNewPassword() {

        createnewpass_pb.setVisibility(View.VISIBLE);

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("mobile", mobileno);
            parameters.put("password", confirm_pass);

        } catch (JSONException e) {
        }

        // Volley sends the JSON body and parses the reply as a JSONObject. A reply that cannot be
        // parsed that way goes to the error listener instead.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_CREATE_NEW_PASS, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String rescode = response.getString("resp_code");
                            String respmsg = response.getString("resp_msg");

                            // The spinner is hidden only for resp_code "200"; any other code still
                            // goes on to show resp_msg and close this dialog.
                            if (rescode.compareTo("200") == 0) {
                                createnewpass_pb.setVisibility(View.GONE);
                            }
                            // closed before the answer came: nothing is left to show it on
                            if (getActivity() == null) {
                                return;
                            }

                            // The message dialog is shown through the activity's FragmentManager,
                            // so it stays up after this dialog is dismissed two lines below.
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            MobileAlradyRegisterdDialog dialogFragment = new MobileAlradyRegisterdDialog();
                            dialogFragment.message = respmsg;
                            dialogFragment.show(fm, "Sample Fragment");
                            CreateNewPassDialog.this.getDialog().dismiss();

                        } catch (JSONException e) {
                            // A reply without resp_code or resp_msg ends here, with this dialog
                            // still open and no message shown.
                            createnewpass_pb.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // The dialog stays open, so the user can submit again after the connection error.
                createnewpass_pb.setVisibility(View.GONE);
                snackBarConnectionError();
            }
        });
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Anchors the Snackbar on relative_main, which is set in onCreateView. It recolours the
     * Snackbar's standard snackbar_text view to match the app colours.
     */
    public void snackBarConnectionError() {
        if (getActivity() == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(relative_main, R.string.ops_somthng_went_wrong,
                Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only CONN_CREATE_NEWPASS is handled. It resends whatever the password fields held at the
        // last submit.
        switch (requestCode) {

            case CONN_CREATE_NEWPASS:
                createNewPassword();

                break;

        }
    }

}
