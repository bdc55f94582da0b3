/*
 * Shows the same non-cancelable network error layout as the registration variant, but here the
 * retry button only dismisses the dialog.
 */
package com.cylavia.fi.Fragment;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.cylavia.fi.Activity.ForgotPasswordActivity;
import com.cylavia.fi.R;

public class NetworkErrorForgotPassDialog extends DialogFragment
{
	Button tab_toretry;

	public ForgotPasswordActivity forgotPasswordActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		// Fully transparent window background, so only the inflated layout shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		View rootView = inflater.inflate(R.layout.network_error_dailog, container, false);

		tab_toretry=(Button)rootView.findViewById(R.id.btn_tabtoretry);

		Typeface type_btn1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
		tab_toretry.setTypeface(type_btn1);

		tab_toretry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				NetworkErrorForgotPassDialog.this.dismiss();
			}
		});
		return rootView;
	}
}
