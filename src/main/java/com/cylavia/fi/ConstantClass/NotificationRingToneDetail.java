/*
 * Pairs a ringtone's display name with its id, both as strings. The two-argument constructor takes
 * the name first, and the empty constructor leaves both null for filling through the setters.
 */
package com.cylavia.fi.ConstantClass;

public class NotificationRingToneDetail {

    String ringtone_name,ringtone_id;

    public NotificationRingToneDetail(String ringtone_name,String ringtone_id) {
        this.ringtone_name = ringtone_name;
        this.ringtone_id=ringtone_id;
    }

    public NotificationRingToneDetail() {

    }

    public String getRingtone_name() {
        return ringtone_name;
    }

    public void setRingtone_name(String ringtone_name) {
        this.ringtone_name = ringtone_name;
    }

    public String getRingtone_id() {
        return ringtone_id;
    }

    public void setRingtone_id(String ringtone_id) {
        this.ringtone_id = ringtone_id;
    }
}
