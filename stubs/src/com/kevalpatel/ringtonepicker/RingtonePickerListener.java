package com.kevalpatel.ringtonepicker;

import android.net.Uri;

/**
 * Stand-in for the RingtonePickerDialog library's listener (no registry here serves it).
 */
public interface RingtonePickerListener {
    void OnRingtoneSelected(String ringtoneName, Uri ringtoneUri);
}
