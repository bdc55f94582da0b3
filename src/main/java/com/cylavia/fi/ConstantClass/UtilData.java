package com.cylavia.fi.ConstantClass;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Values shared between screens: the screen width, whether the messages screen is open, and the
 * sender and mobile number that the profile tabs' dialogs act on.
 */
public class UtilData {

    public static int screenWith;

    public static boolean isNotiDesScreenOpen = false;

    private static String position_var;

    private static String mobile_number;

    public static void initData(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWith = metrics.widthPixels;
    }

    public static int getPercent(int value, int percent) {
        return value * percent / 100;
    }

    public static void setIsNotiDesScreenOpen(boolean isNotiDesScreenOpen) {
        UtilData.isNotiDesScreenOpen = isNotiDesScreenOpen;
    }

    public static String getPosition_var() {
        return position_var;
    }

    public static void setPosition_var(String position_var) {
        UtilData.position_var = position_var;
    }

    public static String getMobile_number() {
        return mobile_number;
    }

    public static void setMobile_number(String mobile_number) {
        UtilData.mobile_number = mobile_number;
    }
}
