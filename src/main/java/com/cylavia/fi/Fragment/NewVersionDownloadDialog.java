/*
 * Shows a titleless dialog that back and outside taps can't close. Its single button reads
 * "download_url" from StorageClass preferences, opens it with ACTION_VIEW, then dismisses. The URL
 * is read at tap time, so it only needs to be stored before the tap, not before the dialog is
 * shown.
 */
package com.cylavia.fi.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.R;

/**
 * Tells that a newer version exists. Its button opens the stored "download_url".
 */
public class NewVersionDownloadDialog extends DialogFragment {

    Button download_btn;
    StorageClass storageClass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.newversion_dialog, container, false);

        download_btn = (Button) rootView.findViewById(R.id.download_btn);
        storageClass = new StorageClass(getContext());
        Typeface type_btn1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        download_btn.setTypeface(type_btn1);

        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = storageClass.getFrompreference("download_url", "");
                // The system chooses the app that handles the Uri, typically a browser for an http
                // link. If no app matches, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                dismiss();
            }
        });

        return rootView;
    }
}
