/*
 * Holds one row of the six-column tables that NotiDecriptionDatabaseHandler manages: an int id
 * plus five strings for time, description, visible flag, checked flag and message id. The
 * six-argument constructor fills a stored row. The four-argument one leaves auto_id at 0 and
 * checked null, as for a row not yet inserted.
 */
package com.cylavia.fi.ConstantClass;

public class NotificationDescriptionDetail {

    String notides_time;
    String notides_des;
    /**
     * Set from the id column when a row is read. deleteNotification matches rows by this value, so
     * an object that never came from the table holds 0 here.
     */
    int auto_id;
    String visible;
    String checked;
    String msgid;

    public NotificationDescriptionDetail(int auto_id,String notides_time, String notides_des, String visible,String checked,String msgid) {
        this.notides_time = notides_time;
        this.notides_des = notides_des;
        this.auto_id=auto_id;
        this.visible=visible;
        this.checked=checked;
        this.msgid=msgid;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public NotificationDescriptionDetail(String notides_time, String notides_des, String visible,String msgid) {
        this.notides_time = notides_time;
        this.notides_des = notides_des;
        this.visible=visible;
        this.msgid=msgid;
    }

    public int getAuto_id() {
        return auto_id;
    }

    public String getVisible() {
        return visible;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public void setAuto_id(int auto_id) {
        this.auto_id=auto_id;
    }

    /**
     * All fields start null or 0. getAllNotifications fills them through the setters.
     */
    public NotificationDescriptionDetail() {

    }


    public String getNotides_time() {
        return notides_time;
    }

    public void setNotides_time(String notides_time) {
        this.notides_time = notides_time;
    }

    public String getNotides_des() {
        return notides_des;
    }

    public void setNotides_des(String notides_des) {
        this.notides_des = notides_des;
    }
}
