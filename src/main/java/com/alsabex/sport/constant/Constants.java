/*
 * Shared-preferences key names, plus two mutable static flags. The location keys are written by
 * LoveSportApplication's location listener.
 */
package com.alsabex.sport.constant;

public class Constants {

    /**
     * Not final; any class can set or read these process-wide flags.
     */
    public static boolean HAS_CHANGE_USER;
    public static boolean HAS_CHANGE_USER_HEADER;

    public static final String SHARE_KEY_LOCATION="key_location";
    //保存经纬度
    public static final String SHARE_KEY_LOCATION_LONGITUDE="key_location_longitude";
    public static final String SHARE_KEY_LOCATION_LATITUDE="key_location_latitude";

    public static final String SHARE_KEY_TOKEN="key_token";
    public static final String SHARE_KEY_USER_DATA="key_user_data";
}
