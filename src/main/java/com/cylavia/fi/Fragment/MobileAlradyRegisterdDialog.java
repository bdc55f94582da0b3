/*
 * Shows a non-cancelable dialog with a text message and a login button that closes both the dialog
 * and its host activity. The caller sets message before the view is built, because onCreateView
 * copies it into the text view only once.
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

import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.R;

public class MobileAlradyRegisterdDialog extends DialogFragment {

	Button login_btn;

	public String message;

	CustomTextViewRegular tv_response;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Neither back nor an outside tap closes the dialog; the button is the only way out.
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);

		// ColorDrawable(0) is fully transparent, so only the inflated layout's own shape shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		View rootView = inflater.inflate(R.layout.mobile_alredy_register_dailog, container, false);

		login_btn = (Button) rootView.findViewById(R.id.login_btn);
		tv_response = (CustomTextViewRegular) rootView.findViewById(R.id.id_response);
		tv_response.setText(message);

		Typeface type_btn1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
		login_btn.setTypeface(type_btn1);

		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobileAlradyRegisterdDialog.this.dismiss();

				// The host activity is finished right after the dialog is dismissed.
				getActivity().finish();

			}
		});

		return rootView;
	}
}
