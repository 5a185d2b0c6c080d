package com.solralio.smartpos.utils;

import android.os.SystemProperties;

/**
 * Stand-in for the POS SDK's CommonHelper utility: reads a system property.
 */
public class CommonHelper {

    public static String getprop(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }
}
