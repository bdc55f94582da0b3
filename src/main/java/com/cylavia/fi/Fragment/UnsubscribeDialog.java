/*
 * Shows a confirmation dialog for unsubscribing: the confirm button calls userUnSubscribe on
 * profileFriendTabFragment and dismisses, and cancel only dismisses. Back presses and outside
 * touches are disabled, so only these buttons close it. Each time its view is created it also
 * posts the stored mobile number and the token saved under "userToken" in the "ah_firebase"
 * preferences to the token-update URL, reading the response fields without acting on them.
 */
package com.cylavia.fi.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class UnsubscribeDialog extends DialogFragment {

    Button send_request, cancle_btn;
    StorageClass storageClass;
    String usermobile;

    /**
     * Must be assigned by the code that shows the dialog before the confirm button is pressed,
     * since the click handler calls it directly.
     */
    public ProfileFriendTabFragment profileFriendTabFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is removed and the window background made transparent so only the inflated
        // layout's own shape is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.unsubcribe_dialog, container, false);

        send_request = (Button) rootView.findViewById(R.id.send_requst_btn);
        cancle_btn = (Button) rootView.findViewById(R.id.cancle_btn);
        storageClass = new StorageClass(getContext());
        Typeface type_btn1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        send_request.setTypeface(type_btn1);
        cancle_btn.setTypeface(type_btn1);
        usermobile = storageClass.getFrompreference("mobilenumber", "");

        // Sent on each view creation, so reopening the dialog posts the token again.
        sendTokenToServer(usermobile);

        send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileFriendTabFragment.userUnSubscribe();
                dismiss();
            }
        });

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * The token is null when none has been saved in "ah_firebase"; it is put into the request as
     * whatever value was read.
     */
    private void sendTokenToServer(String mobile) {

        SharedPreferences spref = getActivity().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String token = spref.getString("userToken", null);

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("mobile", mobile);
            parameters.put("token", token);

        } catch (JSONException e) {

        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_TOKEN_UPDATE,
                parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Parsing json object response
                // response will be a json object

                try {
                    // Both fields are read only to check they exist; a missing one just prints the
                    // exception and nothing else happens.
                    response.getString("resp_code");
                    response.getString("resp_msg");

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

}
