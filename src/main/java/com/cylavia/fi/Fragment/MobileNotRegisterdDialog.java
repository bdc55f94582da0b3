/*
 * Shows a non-cancelable dialog with a message and a register button. The button opens
 * RegistrationActivity and then closes both the dialog and the activity hosting it. message must
 * be set before the view is created, because it is read only once, in onCreateView.
 */
package com.cylavia.fi.Fragment;

import android.content.Intent;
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
import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.R;

public class MobileNotRegisterdDialog extends DialogFragment {

	Button register_btn;

	public String message;

	CustomTextViewRegular tv_response;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);

		// Fully transparent window background, so only the inflated layout shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));


		View rootView = inflater.inflate(R.layout.server_response_dailog, container, false);

		register_btn = (Button) rootView.findViewById(R.id.register_btn);
		tv_response = (CustomTextViewRegular) rootView.findViewById(R.id.id_response);
		tv_response.setText(message);

		Typeface type_btn1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
		register_btn.setTypeface(type_btn1);

		register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Registration is started with the host activity as its context before that
				// activity is finished.
				Intent intent = new Intent(getActivity(), RegistrationActivity.class);
				startActivity(intent);

				MobileNotRegisterdDialog.this.dismiss();

				getActivity().finish();

			}
		});

		return rootView;
	}
}
