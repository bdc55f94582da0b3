/*
 * start() attaches a headless PickerFragment that carries the source and the listener. The
 * fragment launches the picker intent in its onCreate and receives the result in onActivityResult.
 * It then calls the listener with the image Uri and removes itself. The activity passed in must be
 * a FragmentActivity, because start casts it. Only source 1 opens the camera; every other value
 * opens the gallery.
 */
package com.cylavia.fi.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks one image, from the gallery (source 0) or the camera (source 1), and hands its Uri to the
 * listener. A headless fragment on the activity asks for the image and receives it.
 */
public class PickerBuilder {

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    private final Activity activity;
    private final int source;
    private onImageReceivedListener listener;

    public PickerBuilder(Activity activity, int source) {
        this.activity = activity;
        this.source = source;
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        PickerFragment fragment = new PickerFragment();
        fragment.source = source;
        // Both fields are set before the transaction because onCreate reads source once the
        // fragment is added. commitNow runs that add, and so the picker launch, synchronously.
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, PickerFragment.class.getName()).commitNow();
    }

    public static class PickerFragment extends Fragment {
        private static final int REQUEST_IMAGE = 1;
        int source;
        onImageReceivedListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The camera intent carries no output location; the gallery intent is limited to image
            // MIME types.
            Intent intent = source == 1 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, REQUEST_IMAGE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled pick or a null result intent skips the listener, but the fragment is
            // still removed below.
            if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                // Without an output file the camera returns only a thumbnail, kept here as a file.
                if (uri == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    // Each thumbnail goes to a new cache file named by the current time,
                    // compressed as JPEG at quality 90.
                    File file = new File(getActivity().getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                        uri = Uri.fromFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // If saving the thumbnail failed, uri is still null and the listener isn't called.
                if (uri != null && listener != null) {
                    listener.onImageReceived(uri);
                }
            }
            // The fragment removes itself after every result, so each start() call adds a fresh
            // one.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
