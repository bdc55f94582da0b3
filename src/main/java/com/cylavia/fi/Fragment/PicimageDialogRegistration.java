/*
 * Shows a modal, untitled chooser for the profile picture's source, with a transparent window
 * background so only the inflated layout is visible. The camera and gallery buttons call back into
 * the ProfileDetailTabFragment that opened it and then dismiss, while the close button cancels the
 * dialog. The obj_detailtabfragment field must be assigned before either pick button is tapped, as
 * ProfileDetailTabFragment.chooserPicDialog does right after construction.
 */
package com.cylavia.fi.Fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.cylavia.fi.R;

public class PicimageDialogRegistration extends DialogFragment {
    ImageView btcamera,btgallery,btnclose_imgchooser;

    public PicimageDialogRegistration() {
    }

    /**
     * Assigned by the caller after construction and before show(); both pick handlers call into
     * it.
     */
    public ProfileDetailTabFragment obj_detailtabfragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        // Window flags are set before the view is returned, so no title bar is added and neither
        // back presses nor outside taps close the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.imagechooser_reg,container,false);

        btcamera=(ImageView)view.findViewById(R.id.button_camera);
        btcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the picker on the host fragment first; the chosen image arrives later
                // through the picker's listener, after this dialog is gone.
                obj_detailtabfragment.fromCamera();
                dismiss();
            }
        });

        btgallery=(ImageView)view.findViewById(R.id.button_gallery);
        btgallery.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                obj_detailtabfragment.fromGallary();
                dismiss();
            }
        });

        btnclose_imgchooser=(ImageView)view.findViewById(R.id.btnclose_imgchooser);
        btnclose_imgchooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
        return view;
    }
}
