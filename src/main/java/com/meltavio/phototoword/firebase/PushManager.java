/*
 * Turns push extras into a PushMessage, checks its app-version condition, and acts by type. If the
 * extras yield no message with a type, it falls back to a message saved in preferences under
 * "firebase_message". "notification" opens the message URL, while "inappsdialog" builds, reshows
 * or replaces an UpdateDialog depending on mode and on whether one already exists. The current
 * dialog lives in a field, so later messages and the dialog's own dismiss callback act on it. Mode
 * "1" dialogs are non-forced and saved for later reuse; the other modes build forced dialogs.
 */
package com.meltavio.phototoword.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.meltavio.phototoword.firebase.push.PushMessage;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.util.AppUtils;
import com.meltavio.phototoword.util.JsonUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.ui.MainActivity;

public class PushManager {

    private static PushManager instance;
    /**
     * The dialog most recently built by showDialog, and null until the first one. Later
     * "inappsdialog" messages reuse, reshow or replace it.
     */
    private UpdateDialog dialog;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies every extra into a fastjson object, serializes it, and parses the result into a
     * PushMessage. Null extras or any exception give null.
     */
    private PushMessage parseBundle(Bundle extras) {
        if (extras == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        PushMessage message = null;
        try {
            for (String key : extras.keySet()) {
                data.put(key, extras.get(key));
            }
            message = JsonUtil.fromJson(data.toString(), PushMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Reads the condition as "op:values" and compares it with the app's version code. For example,
     * "include:10,20" shows for codes 10 to 20 inclusive, "less:15" for codes up to 15, and
     * "greater:15" for 15 and above. A missing condition, no colon, an empty part, an unknown op
     * or any parse error all return true.
     */
    private boolean shouldShow(Context context,PushMessage message) {
        String condition = message.getCondition();
        if (TextUtils.isEmpty(condition) || !condition.contains(":")) {
            return true;
        } else {
            // The -1 limit keeps trailing empty parts, so "less:" still has an index 1 and is
            // caught by the emptiness check.
            String[] conditions = condition.split(":", -1);
            if (TextUtils.isEmpty(conditions[0]) || TextUtils.isEmpty(conditions[1])) {
                return true;
            }
            try {
                String opera = conditions[0];
                String values = conditions[1];
                int currentVersionCode = AppUtils.getVersionCode(context);
                switch (opera) {
                    case "include":
                        // "include" without a comma shows unconditionally. Input like "10," splits
                        // to a single element, so reading strings[1] throws and the catch below
                        // returns true.
                        if (values.contains(",")) {
                            String[] strings = values.split(",");
                            if (TextUtils.isEmpty(strings[0]) || TextUtils.isEmpty(strings[1])) {
                                return true;
                            }
                            if (currentVersionCode >= Integer.parseInt(strings[0]) && currentVersionCode <= Integer.parseInt(strings[1])) {
                                return true;
                            }
                        } else {
                            return true;
                        }
                        break;
                    case "less":
                        if (currentVersionCode <= Integer.parseInt(values)) {
                            return true;
                        }
                        break;
                    case "greater":
                        if (currentVersionCode >= Integer.parseInt(values)) {
                            return true;
                        }
                        break;
                    default:
                        return true;
                }
                // Reached only when a known op's test failed. For example, "less:15" with version
                // code 16 gives 16 <= 15, which is false, so the message is suppressed.
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    public void handleMessage(Context context, Bundle extras) {
        PushMessage message = null;
        if (extras != null) {
            message = parseBundle(extras);
        }
        // Falls back to the message that showDialog saved for mode "1". A failed parse leaves
        // message null, and the method then returns below.
        if (message == null || TextUtils.isEmpty(message.getType())) {
            try {
                String string = AppPreferences.getInstance().getString("firebase_message", "");
                message = JsonUtil.fromJson(string, PushMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
                message = null;
            }
        }

        if (message == null || TextUtils.isEmpty(message.getType())) {
            return;
        }
        // The version condition gates every type, not only dialogs.
        if(!shouldShow(context,message)){
            return;
        }
        LogUtil.debug("FirebasePushManager", "接收到的通知：" + message);
        switch (message.getType()) {
            case "notification":
                AppUtils.openUrl(context, message.getUrl());
                break;

            case "inappsdialog":
                // With a dialog already present: mode "0" replaces a forced dialog or reshows a
                // non-forced one; mode "1" always builds a new dialog; mode "2" marks the existing
                // dialog forced and shows it. Reshowing happens only while MainActivity is
                // resumed. With no dialog yet, only modes "0" and "1" build one.
                if (dialog != null) {
                    switch (message.getMode()) {
                        case "0":
                            if (dialog.isForced()) {
                                showDialog(context, message);
                            } else if (MainActivity.isResumed && !dialog.isShowing()) {
                                dialog.show();
                            }
                            break;
                        case "1":
                            showDialog(context, message);
                            break;
                        case "2":
                            if (!dialog.isForced()) {
                                dialog.setForced(true);
                            }
                            if (MainActivity.isResumed && !dialog.isShowing()) {
                                dialog.show();
                            }
                            break;
                    }
                } else if ("0".equals(message.getMode())
                        || "1".equals(message.getMode())) {
                    showDialog(context, message);
                }
                break;
            case "strategy":
                try {
                    if (!TextUtils.isEmpty(message.getMode())) {
                        Integer.valueOf(message.getMode());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Replaces the dialog field with a new dialog built from this message. build() runs before the
     * mode switch because it copies title and message into the views. The dialog is shown only if
     * MainActivity is resumed; otherwise it stays in the field for a later mode "0" or "2" message
     * to show.
     */
    private void showDialog(Context context, PushMessage message) {
        dialog = new UpdateDialog(context);
        if (!TextUtils.isEmpty(message.getTitle())) {
            dialog.setTitle(message.getTitle());
        }
        if (!TextUtils.isEmpty(message.getContent())) {
            // Turns "##" into line breaks, so "Fixes##Speed" displays on two lines.
            dialog.setMessage(message.getContent().replace("##", "\n"));
        }
        dialog.setListener(new UpdateDialog.Listener() {
            @Override
            public void onFirmClick(UpdateDialog dialog, View view) {
                if (TextUtils.isEmpty(message.getUrl())) {
                    // With no URL, the confirm button opens this app's own Play Store page, built
                    // from the package name.
                    AppUtils.openStore(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), true);
                } else {
                    AppUtils.openUrl(context, message.getUrl());
                }
            }

            @Override
            public void onDismiss(UpdateDialog dialog) {
                // A forced dialog is shown again after every dismissal. Dismissing a non-forced
                // dialog clears the stored message.
                if (dialog.isForced()) {
                    try {
                        // Reads the field rather than the callback argument, so it reshows
                        // whichever dialog is current, which may be newer than the one just
                        // dismissed.
                        if (PushManager.this.dialog != null) {
                            PushManager.this.dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Clearing the saved message leaves handleMessage's fallback with nothing to
                    // restore.
                    AppPreferences.getInstance().putString("firebase_message", "");
                }
            }
        }).build();

        switch (message.getMode()) {
            case "1":
                if (dialog != null) {
                    dialog.setForced(false);
                }
                // Saving the message as JSON lets a later handleMessage call with untyped extras
                // rebuild this dialog.
                AppPreferences.getInstance().putString("firebase_message", JSONObject.toJSON(message).toString());
                break;

            default:
                if (dialog != null) {
                    dialog.setForced(true);
                }
                break;
        }
        // While MainActivity is not resumed, the built dialog is only stored, not shown.
        if (MainActivity.isResumed) {
            if (dialog != null) {
                dialog.show();
            }
        }
    }


}
