package com.meltavio.phototoword.system;

import android.content.Context;
import android.content.Intent;

import com.meltavio.phototoword.LeApplication;

/**
 * Intent wrapper for app internal.
 */
public class LeIntent extends Intent {
    /**
     * Instantiates a new Le intent.
     */
    public LeIntent(){}

    /**
     * Instantiates a new Le intent.
     *
     * @param packageContext the package context
     * @param cls            the cls
     */
    public LeIntent(Context packageContext, Class<?> cls){
        // A null context falls back to the application instance, so callers without an Activity
        // can still build the intent.
        super(packageContext == null? LeApplication.getInstance(): packageContext, cls);
    }
}
