/*
 * Holds one row for the new-friend list: an id, a section letter, a display name, an icon location
 * and an auth value, each read and written through its own getter and setter.
 */
package com.cylavia.fi.WaveList;

public class NewFriendDetail {

    /**
     * The adapter uses this as the row's group header and compares it with the previous row's
     * value to decide whether the header shows.
     */
    String newfirst_letter;
    String newfrnd_name;
    String newfrnd_id;
    String newfrnd_icon;
    String newfrnd_auth;


    /**
     * The id comes first, even though the letter is assigned first, so callers must pass the id,
     * letter, name, icon and auth in exactly this order.
     */
    public NewFriendDetail(String newfrnd_id, String newfirst_letter, String newfrnd_name, String newfrnd_icon,String newfrnd_auth) {
        super();
        this.newfirst_letter = newfirst_letter;
        this.newfrnd_name = newfrnd_name;
        this.newfrnd_id = newfrnd_id;
        this.newfrnd_icon = newfrnd_icon;
        this.newfrnd_auth = newfrnd_auth;

    }

    public String getNewfrnd_name() {
        return newfrnd_name;
    }

    public void setNewfrnd_name(String newfrnd_name) {
        this.newfrnd_name = newfrnd_name;
    }

    public String getNewfrnd_id() {
        return newfrnd_id;
    }

    public void setNewfrnd_id(String newfrnd_id) {
        this.newfrnd_id = newfrnd_id;
    }

    public String getNewfrnd_icon() {
        return newfrnd_icon;
    }

    public void setNewfrnd_icon(String newfrnd_icon) {
        this.newfrnd_icon = newfrnd_icon;
    }

    public String getNewfirst_letter() {
        return newfirst_letter;
    }

    public String getNewfrnd_auth() {
        return newfrnd_auth;
    }

    public void setNewfrnd_auth(String newfrnd_auth) {
        this.newfrnd_auth = newfrnd_auth;
    }

    public void setNewfirst_letter(String newfirst_letter) {
        this.newfirst_letter = newfirst_letter;
    }
}
