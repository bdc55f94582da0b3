/*
 * Holds one friend row for a sectioned friend list: an id, a section letter, a display name, an
 * icon location and an auth value, each exposed through a getter and setter.
 */
package com.cylavia.fi.WaveList;

public class FriendDetail {

    /**
     * Section key: the adapter shows it as the group header, and the value "#" marks a favourite
     * row.
     */
    String first_letter;
    String frnd_name;
    String frnd_id;
    String frnd_icon;
    String frnd_auth;

    /**
     * The id comes first here, although the fields are assigned in a different order, so callers
     * must pass the id, letter, name, icon and auth in exactly this order.
     */
    public FriendDetail(String frnd_id, String first_letter, String frnd_name, String frnd_icon,String frnd_auth) {
        super();
        this.first_letter = first_letter;
        this.frnd_name = frnd_name;
        this.frnd_id = frnd_id;
        this.frnd_icon = frnd_icon;
        this.frnd_auth = frnd_auth;

    }

    public String getFrnd_name() {
        return frnd_name;
    }

    public void setFrnd_name(String frnd_name) {
        this.frnd_name = frnd_name;
    }

    public String getFrnd_id() {
        return frnd_id;
    }

    public void setFrnd_id(String frnd_id) {
        this.frnd_id = frnd_id;
    }

    public String getFrnd_icon() {
        return frnd_icon;
    }

    public void setFrnd_icon(String frnd_icon) {
        this.frnd_icon = frnd_icon;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public String getFrnd_auth() {
        return frnd_auth;
    }

    public void setFrnd_auth(String frnd_auth) {
        this.frnd_auth = frnd_auth;
    }
}
