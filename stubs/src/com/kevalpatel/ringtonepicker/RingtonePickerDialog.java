package com.kevalpatel.ringtonepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * Stand-in for the RingtonePickerDialog library, which no registry here serves: lists the device's
 * tones of the chosen types, may play the one picked, and hands the confirmed one to the listener.
 */
public class RingtonePickerDialog extends DialogFragment {

    private String title, positiveText, cancelText;
    private final ArrayList<Integer> types = new ArrayList<>();
    private boolean playSample;
    private RingtonePickerListener listener;
    private Ringtone playing;
    private int checked = -1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<Uri> uris = new ArrayList<>();
        for (int type : types) {
            RingtoneManager manager = new RingtoneManager(getActivity());
            manager.setType(type);
            Cursor cursor = manager.getCursor();
            while (cursor.moveToNext()) {
                names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                uris.add(manager.getRingtoneUri(cursor.getPosition()));
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked = which;
                        stopSample();
                        if (playSample) {
                            playing = RingtoneManager.getRingtone(getActivity(), uris.get(which));
                            if (playing != null) {
                                playing.play();
                            }
                        }
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopSample();
                        if (checked >= 0 && listener != null) {
                            listener.OnRingtoneSelected(names.get(checked), uris.get(checked));
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopSample();
                    }
                })
                .create();
    }

    private void stopSample() {
        if (playing != null) {
            playing.stop();
            playing = null;
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final RingtonePickerDialog dialog = new RingtonePickerDialog();

        public Builder(Context context, FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public void setTitle(String title) {
            dialog.title = title;
        }

        public void addRingtoneType(int type) {
            dialog.types.add(type);
        }

        public void setPositiveButtonText(String text) {
            dialog.positiveText = text;
        }

        public void setCancelButtonText(String text) {
            dialog.cancelText = text;
        }

        public void setPlaySampleWhileSelection(boolean playSample) {
            dialog.playSample = playSample;
        }

        public void setListener(RingtonePickerListener listener) {
            dialog.listener = listener;
        }

        public void show() {
            dialog.show(fragmentManager, RingtonePickerDialog.class.getSimpleName());
        }
    }
}
