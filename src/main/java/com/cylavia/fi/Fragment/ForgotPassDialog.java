/*
 * Shows a countdown while the user types the one-time code sent for a password reset, then
 * compares the code on the device with one returned by the server. The first code is read from
 * ForgotPasswordActivity.server_otpforgotpass; a resend stores a fresh one in
 * resendserver_otpforgotpass. A match with either opens CreateNewPassDialog and closes this one.
 * The countdown and the resend link take turns: a finished countdown hides the timer and turns the
 * link on, and a link click turns it off, requests a new code and starts a new countdown.
 */
package com.cylavia.fi.Fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.Activity.ForgotPasswordActivity;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassDialog extends DialogFragment {

    EditText enter_otp;
    RelativeLayout relativeLayout;
    ProgressBar pb_forgotdialog;
    Button submitbtn;
    ImageView btnclose_forgotpass;
    public ForgotPasswordActivity forgotPasswordActivity;
    /**
     * Null until a resend succeeds. Since equals(null) is false, until then only the activity's
     * code can match.
     */
    String resendserver_otpforgotpass;
    StorageClass storageClass;
    /**
     * Set true only when a countdown finishes and cleared on each resend click, so the link cannot
     * send while a countdown runs.
     */
    boolean resend_enable = false;
    String mobileno;
    /**
     * Taken from the activity here, so the next dialog can still be shown after this one is
     * dismissed.
     */
    FragmentManager fm;
    CustomTextViewRegular timer;
    CustomTextViewRegular resendotp;
    private static final int CONN_OTP_FORGOTPASS = 100;
    public int seconds = 60;
    public int minutes = 0;
    Handler handler = new Handler();
    long otpsstarttime;
    String forgotpass_otp;
    /**
     * Holds the latest countdown so onDestroyView can cancel it. Replacing it on resend drops
     * nothing live, since a resend is only possible after the previous countdown finished.
     */
    CountDownTimer countDownTimer;

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.forgotpass_dialog, container,
                false);
        fm = getActivity().getSupportFragmentManager();

        enter_otp = (EditText) rootView.findViewById(R.id.et_forgotpass_enterotp);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativemain);
        pb_forgotdialog = (ProgressBar) rootView.findViewById(R.id.forgotpass_pb);
        timer = (CustomTextViewRegular) rootView.findViewById(R.id.id_timer);
        resendotp = (CustomTextViewRegular) rootView.findViewById(R.id.forgotpass_resendotp_id);
        submitbtn = (Button) rootView.findViewById(R.id.forgotpass_submit_btn);
        btnclose_forgotpass = (ImageView) rootView.findViewById(R.id.btnclose_forgotpass);

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.otf");
        enter_otp.setTypeface(type);

        Typeface type1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        submitbtn.setTypeface(type1);
        // Adds the underline flag to the existing paint flags, so the link's other text styling is
        // kept.
        resendotp.setPaintFlags(resendotp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        pb_forgotdialog.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue), android.graphics.PorterDuff.Mode.MULTIPLY);
        storageClass = new StorageClass(getContext());

        // Same preference key that CreateNewPassDialog reads, so both dialogs work on the same
        // number.
        mobileno = storageClass.getFrompreference("forgot_mobile", "");

        pb_forgotdialog.setVisibility(View.GONE);
        // The link stays hidden until the first countdown's onFinish reveals it.
        resendotp.setVisibility(View.GONE);

        // timer for startcountdown
        reverseTimer(120, timer);

        resendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the countdown ends are ignored.
                if (resend_enable) {
                    requestOtpForgotPass();
                    // Cleared right after queueing, so a second tap before the new countdown ends
                    // does nothing.
                    resend_enable = false;
                    // The previous countdown's onFinish hid the timer, so it is shown again for
                    // the new one.
                    timer.setVisibility(View.VISIBLE);
                }
            }
        });

        btnclose_forgotpass.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       ForgotPassDialog.this.getDialog().cancel();
                                                   }
                                               }
        );

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                forgotpass_otp = enter_otp.getText().toString();

                // The timer is hidden on every submit, match or not. The countdown keeps running,
                // and its onFinish will still reveal the resend link.
                timer.setVisibility(View.GONE);
                pb_forgotdialog.setVisibility(View.GONE);

                // A code matching either the first server code or the last resent code is
                // accepted; an earlier resent code is overwritten and no longer matches.
                if (forgotpass_otp.equals(ForgotPasswordActivity.server_otpforgotpass)) {

                    CreateNewPassDialog dialogFragment = new CreateNewPassDialog();
                    dialogFragment.show(fm, "Sample Fragment");
                    ForgotPassDialog.this.getDialog().dismiss();

                } else if (forgotpass_otp.equals(resendserver_otpforgotpass)) {

                    CreateNewPassDialog dialogFragment = new CreateNewPassDialog();
                    dialogFragment.show(fm, "Sample Fragment");
                    ForgotPassDialog.this.getDialog().dismiss();

                } else {
                    // The dialog stays open, so the user can retry or wait for the resend link.
                    Toast.makeText(getActivity(), "Otp does not match.", Toast.LENGTH_SHORT).show();

                }
            }
        });

        return rootView;
    }

    public void snackBarConnectionError() {
        // Checks both the layout and the activity, since a reply can arrive after the view is
        // gone.
        if (relativeLayout != null && getActivity() != null) {
            Snackbar snackbar = Snackbar.make(relativeLayout, R.string.ops_somthng_went_wrong,
                    Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
            snackbar.show();
        }
    }

    /**
     * Starts a new countdown, then queues a POST with the stored number. A "200" reply replaces
     * resendserver_otpforgotpass with the new code.
     */
    public void requestOtpForgotPass() {
        // The countdown starts before the request is sent, so the link stays off even if the
        // request fails.
        reverseTimer(120, timer);
        pb_forgotdialog.setVisibility(View.GONE);

        JSONObject parameters = new JSONObject();
        try {
            // Trimming drops stray spaces saved with the number. A missing preference is sent as
            // an empty string.
            parameters.put("mobile", mobileno.trim());
        } catch (JSONException e) {
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_OTP_FORGOTPASS, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String rescode = response.getString("resp_code");
                            String respmsg = response.getString("resp_msg");

                            // Only "200" carries a new code. "201" and any other code leave
                            // resendserver_otpforgotpass as it was.
                            if (rescode.compareTo("200") == 0) {
                                resendserver_otpforgotpass = response.getString("otp");
                                // The Toast needs a live activity; the stored code is kept either
                                // way.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), respmsg, Toast.LENGTH_SHORT).show();
                                }
                                pb_forgotdialog.setVisibility(View.GONE);

                            } else if (rescode.compareTo("201") == 0) {
                                pb_forgotdialog.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A reply without resp_code, resp_msg or, for "200", otp keeps the old
                            // resent code.
                            pb_forgotdialog.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb_forgotdialog.setVisibility(View.GONE);
                snackBarConnectionError();

            }
        });
        AppController.getInstance().addToRequestQueue(req);

    }

    //Reverse Timer For  Resend OTP

    public void reverseTimer(int Seconds, final TextView tv) {

        // Runs for Seconds plus one second, ticking every second. With 120 the first tick has just
        // under 121000 ms left, which floors to 120 and shows 02:00 rather than 01:59.
        countDownTimer = new CountDownTimer(Seconds * 1000 + 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Splits the whole seconds left into hours, minutes and seconds. For example,
                // 95000 ms gives 95 seconds, 0 hours, 1 minute and 35 seconds, shown as "01:35";
                // hours are computed but never shown.
                int seconds = (int) (millisUntilFinished / 1000);

                int hours = seconds / (60 * 60);
                int tempMint = seconds - (hours * 60 * 60);
                int minutes = tempMint / 60;
                seconds = tempMint - (minutes * 60);

                tv.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            public void onFinish() {
                // The timer text is swapped for the resend link, and only now does a link click
                // send a request.
                tv.setVisibility(View.GONE);
                resendotp.setVisibility(View.VISIBLE);
                resend_enable = true;
            }

        }.start();
    }

    @Override
    public void onDestroyView() {
        // A closed dialog stops its countdown.
        if (countDownTimer != null) {
            // Without this, onFinish would still fire later and change views of a dialog that is
            // no longer shown.
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
