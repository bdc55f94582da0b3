/*
 * Shows a non-cancelable network error dialog. Its retry button calls requestOtp on the linked
 * RegistrationActivity and then dismisses the dialog.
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

import com.cylavia.fi.Activity.RegistrationActivity;
import com.cylavia.fi.R;

public class NetworkErrorDialog extends DialogFragment
{
	Button tab_toretry;

	/**
	 * Must be assigned by whoever shows the dialog before the button is tapped, because the click
	 * calls requestOtp on it.
	 */
	public RegistrationActivity registrationActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside taps are disabled, so retry is the only way to close the dialog.
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		View rootView = inflater.inflate(R.layout.network_error_dailog, container, false);

		tab_toretry=(Button)rootView.findViewById(R.id.btn_tabtoretry);

		Typeface type_btn1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
		tab_toretry.setTypeface(type_btn1);

		tab_toretry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				registrationActivity.requestOtp();
				NetworkErrorDialog.this.dismiss();
			}
		});
		return rootView;
	}
}
