/*
 * Holds one recommended contact as five strings: id, first letter, name, icon and an
 * authentication value, with a getter and setter for each.
 */
package com.cylavia.fi.ConstantClass;

public class RecomFriendDetail {

    String recomfrnd_name,recomfrnd_id,recomfirst_letter;


    String recomfrnd_icon;

    String recomfrnd_auth;


    /**
     * The argument order differs from the field order: the id comes first and the name third. All
     * five are Strings, so swapped arguments still compile. There is no empty constructor, so
     * every value must be given at creation.
     */
    public RecomFriendDetail(String frnd_id, String first_letter, String contact_name,String frndicon,String authentication){
        this.recomfirst_letter = first_letter;
        this.recomfrnd_name = contact_name;
        this.recomfrnd_id = frnd_id;
        this.recomfrnd_icon = frndicon;
        this.recomfrnd_auth = authentication;
    }

    public String getRecomfrnd_name() {
        return recomfrnd_name;
    }

    public void setRecomfrnd_name(String recomfrnd_name) {
        this.recomfrnd_name = recomfrnd_name;
    }

    public String getRecomfrnd_id() {
        return recomfrnd_id;
    }

    public void setRecomfrnd_id(String recomfrnd_id) {
        this.recomfrnd_id = recomfrnd_id;
    }

    public String getRecomfrnd_icon() {
        return recomfrnd_icon;
    }

    public void setRecomfrnd_icon(String recomfrnd_icon) {
        this.recomfrnd_icon = recomfrnd_icon;
    }

    public String getRecomfirst_letter() {
        return recomfirst_letter;
    }

    public void setRecomfirst_letter(String recomfirst_letter) {
        this.recomfirst_letter = recomfirst_letter;
    }

    public String getRecomfrnd_auth() {
        return recomfrnd_auth;
    }

    public void setRecomfrnd_auth(String recomfrnd_auth) {
        this.recomfrnd_auth = recomfrnd_auth;
    }
}
