/*
 * Reads and writes single string, int and boolean values in the app's default SharedPreferences,
 * through the context given at construction. Each save method writes one key and returns the value
 * it was passed. Each get method returns the stored value, or the supplied default when the key is
 * absent.
 */
package com.cylavia.fi.ConstantClass;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StorageClass {
    public Context mcontext;

    public StorageClass(Context applicationContext) {
        mcontext = applicationContext;
    }

    /**
     * commit() writes to storage before it returns. Its success flag is dropped, so the caller
     * gets the input value back whether or not it was saved.
     */
    public String saveInpreference(String key,String value)
    {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
        SharedPreferences.Editor editor = prefs.edit();


        editor.putString(key, value);
        editor.commit();
        return value;
    }

    public int saveInintFrompreference(String key,int value)
    {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
        SharedPreferences.Editor editor = prefs.edit();


        editor.putInt(key, value);
        editor.commit();
        return value;
    }

    public boolean saveInBooleanpreference(String key,boolean value)
    {


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
        SharedPreferences.Editor editor = prefs.edit();


        editor.putBoolean(key, value);
        editor.commit();
        return value;
    }

    public boolean getBooleanFrompreference(String key,boolean defaultvalue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mcontext);
        return settings.getBoolean(key, defaultvalue);
    }

    /**
     * getInt throws ClassCastException when the key holds a value of another type, for example one
     * saved through saveInpreference.
     */
    public int getintFrompreference(String key,int defaultvalue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mcontext);
        return settings.getInt(key, defaultvalue);
    }

    public String getFrompreference(String key,String defaultvalue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mcontext);
        return settings.getString(key, defaultvalue);
    }
}
