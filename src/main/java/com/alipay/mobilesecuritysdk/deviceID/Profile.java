/*
 * Reads a string preference and returns an empty string when the key is absent.
 */
package com.alipay.mobilesecuritysdk.deviceID;

import android.content.SharedPreferences;

public class Profile {

    public String GetDataFromSharedPre(SharedPreferences preferences, String key) {
        return preferences.getString(key, "");
    }
}
