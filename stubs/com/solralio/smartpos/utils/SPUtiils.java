package com.solralio.smartpos.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the POS SDK's SPUtiils utility: text values in the app's SharedPreferences.
 */
public class SPUtiils {
    private static final String FILE_NAME = "share_data";

    public static Object getParam(Context context, String key, Object defaultObject) {
        return preferences(context).getString(key, (String) defaultObject);
    }

    public static void setParam(Context context, String key, Object object) {
        preferences(context).edit().putString(key, String.valueOf(object)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
