/*
 * Builds a titleless dialog with a transparent background that only its buttons can close, both
 * set in the regular font from assets. Confirm delegates to the new-senders tab fragment and
 * cancel just dismisses. The dialog keeps no state beyond that fragment reference.
 */
package com.cylavia.fi.Fragment;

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

import com.cylavia.fi.R;

/**
 * Confirmation dialog for subscribing. Confirming calls
 * profileNewFriendTabFragment.userSubscribe() and then closes the dialog.
 */
public class SubscribeDialog extends DialogFragment {

    Button send_request, cancle_btn;

    /**
     * Must be set by the caller before the user taps confirm.
     */
    public ProfileNewFriendTabFragment profileNewFriendTabFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.subscribe_dialog, container, false);

        send_request = (Button) rootView.findViewById(R.id.send_requst_btn);
        cancle_btn = (Button) rootView.findViewById(R.id.cancle_btn);
        // The font is read from assets again every time the view is built.
        Typeface type_btn1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        send_request.setTypeface(type_btn1);
        cancle_btn.setTypeface(type_btn1);

        send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is passed to userSubscribe(), so the fragment must already hold the
                // sender to subscribe. The dialog closes right after the call returns.
                profileNewFriendTabFragment.userSubscribe();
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
}
