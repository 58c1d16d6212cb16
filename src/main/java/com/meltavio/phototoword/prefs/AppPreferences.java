package com.meltavio.phototoword.prefs;

import android.content.Context;

import com.meltavio.phototoword.LeApplication;

/**
 * app的全局配置
 */

public class AppPreferences extends BasePreferences {
    private Context context2;

    private AppPreferences(Context context) {
        super(context);
        // Kept here because the base class context is private and getStoreName needs it.
        this.context2 = context;
        // Runs after context2 is set, because init calls getStoreName.
        init();
    }

    @Override
    protected String getStoreName() {
        return context2 == null ? "com.meltavio.phototoword" : context2.getPackageName();
    }


    /**
     * The instance is created on the first getInstance call.
     */
    private static class InstanceHolder {
        private static AppPreferences instance = new AppPreferences(LeApplication.getInstance());
    }

    public static AppPreferences getInstance() {
        return InstanceHolder.instance;
    }
}
