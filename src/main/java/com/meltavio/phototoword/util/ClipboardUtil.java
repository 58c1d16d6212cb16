/*
 * Copies text lines to the system clipboard through the application context, so no Activity is
 * needed.
 */
package com.meltavio.phototoword.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.meltavio.phototoword.LeApplication;

import java.util.List;

public class ClipboardUtil {

    /**
     * Puts the lines, one per line, on the clipboard as plain text.
     */
    public static void copyToClipboard(List<String> lines) {
        // A null list does nothing; an empty list puts an empty string on the clipboard.
        if (lines == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) LeApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Labelled "ocr"; for example, the lines a and b become "a\nb".
            clipboard.setPrimaryClip(ClipData.newPlainText("ocr", TextUtils.join("\n", lines)));
        }
    }
}
