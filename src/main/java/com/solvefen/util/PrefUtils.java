/*
 * Gives the update library its own private SharedPreferences file; setCommonSP stores a string
 * there asynchronously through apply.
 */
package com.solvefen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update library's own preferences.
 */
public class PrefUtils {
    private static final String NAME = "solvefen_update";

    public static SharedPreferences getCommonSP(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setCommonSP(Context context, String key, String value) {
        getCommonSP(context).edit().putString(key, value).apply();
    }
}
