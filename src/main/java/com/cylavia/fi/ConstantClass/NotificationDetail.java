/*
 * Holds one row of RecentNotiDatabaseHandler's table: an int row id plus six strings for
 * notification id, image, title, subtitle, number and counter. addNotification, updateNotification
 * and quickinsersion read the getters to fill columns. getNotification and getAllNotifications
 * build these objects from cursor rows. deleteNotification uses auto_id to find the row to remove.
 */
package com.cylavia.fi.ConstantClass;

public class NotificationDetail {

    /**
     * Column mapping in RecentNotiDatabaseHandler: noti_title goes to notiname, noti_subtitle to
     * notides, noti_number to notitotalno and noti_img to notiimage.
     */
    String noti_img,noti_title,noti_subtitle,noti_number,noti_id;
    String noticounter;
    /**
     * SQLite assigns this on insert. It stays 0 in an object built by the six-argument
     * constructor, so deleting such an object matches only a row whose id is 0.
     */
    int auto_id;

    /**
     * The order differs from the seven-argument constructor: noti_id comes first and image comes
     * before title. Every parameter is a String, so mixing the two orders still compiles.
     */
    public NotificationDetail(String noti_id,String noti_img, String noti_title, String noti_subtitle, String noti_number,String noticounterno) {
        this.noti_img = noti_img;
        this.noti_title = noti_title;
        this.noti_subtitle = noti_subtitle;
        this.noti_number = noti_number;
        this.noti_id=noti_id;
        this.noticounter=noticounterno;
    }


    /**
     * Argument order follows getNotification's cursor columns: id, notiid, name, description, total
     * number, image, count. Every argument after auto_id is a String, so swapping positions still
     * compiles.
     */
    public NotificationDetail(int auto_id,String noti_id,String noti_title, String noti_subtitle, String noti_number, String noti_img,String noticounterno) {
        this.noti_img = noti_img;
        this.noti_title = noti_title;
        this.noti_subtitle = noti_subtitle;
        this.noti_number = noti_number;
        this.noti_id=noti_id;
        this.auto_id=auto_id;
        this.noticounter=noticounterno;

    }

    /**
     * getAllNotifications starts from this and fills each field through its setter.
     */
    public NotificationDetail() {

    }

    public int getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(int auto_id) {
        this.auto_id = auto_id;
    }

    public String getNoticounter() {
        return noticounter;
    }

    public void setNoticounter(String noticounter) {
        this.noticounter = noticounter;
    }

    public String getNoti_img() {
        return noti_img;
    }

    public void setNoti_img(String noti_img) {
        this.noti_img = noti_img;
    }


    public String getNoti_title() {
        return noti_title;
    }

    public void setNoti_title(String noti_title) {
        this.noti_title = noti_title;
    }

    public String getNoti_subtitle() {
        return noti_subtitle;
    }

    public void setNoti_subtitle(String noti_subtitle) {
        this.noti_subtitle = noti_subtitle;
    }

    public String getNoti_number() {
        return noti_number;
    }

    public String getNoti_id() {
        return noti_id;
    }

    public void setNoti_id(String noti_id) {
        this.noti_id = noti_id;
    }

    public void setNoti_number(String noti_number) {
        this.noti_number = noti_number;
    }
}
