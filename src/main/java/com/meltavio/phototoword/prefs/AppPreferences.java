/*
 * Application-wide preferences singleton backed by a PrefsStore named after the package. The
 * holder class builds it from LeApplication.getInstance() on the first getInstance call.
 */
package com.meltavio.phototoword.prefs;

import android.content.Context;

import com.meltavio.phototoword.LeApplication;

/**
 * app的全局配置
 */

public class AppPreferences extends BasePreferences {
    private Context context;

    private AppPreferences(Context context) {
        super(context);
        this.context = context;
        // Runs after context is set, because init calls getStoreName.
        init();
    }

    @Override
    protected String getStoreName() {
        // Falls back to a fixed name when no context was given.
        return context == null ? "com.meltavio.phototoword" : context.getPackageName();
    }


    /**
     * The holder's static initializer runs on first access, and class initialization guarantees
     * the instance is built once.
     */
    private static class InstanceHolder {
        private static AppPreferences instance = new AppPreferences(LeApplication.getInstance());
    }

    public static AppPreferences getInstance() {
        return InstanceHolder.instance;
    }
}
