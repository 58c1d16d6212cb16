/*
 * Opens a Tray preferences module under the given store name, with the version fixed at 1.
 */
package com.meltavio.phototoword.prefs;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

public class PrefsStore extends TrayPreferences {

    public PrefsStore(Context context, String storeName) {
        super(context, storeName, 1);
    }
}
