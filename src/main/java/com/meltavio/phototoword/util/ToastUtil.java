/*
 * Shows a toast for a string resource, using a white-text TextView on the bg_toast drawable with 6
 * dp padding. Every entry point goes through showResText and showText, which do nothing for a null
 * context or for an activity that is finishing or, from API 17, destroyed.
 */
package com.meltavio.phototoword.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.phototoword.R;

public class ToastUtil {

    public static void showToast(Context context, int resId) {
        showResText(context, resId, Toast.LENGTH_SHORT, null);
    }

    public static void showToastWithConfig(Context context, int resId, ToastConfig config) {
        showResText(context, resId, Toast.LENGTH_SHORT, config);
    }

    public static void showLongToast(Context context, int resId) {
        showResText(context, resId, Toast.LENGTH_LONG, null);
    }

    private static void showResText(Context context, int resId, int duration, ToastConfig config) {
        if (context == null) {
            return;
        }
        // Resolves the text first, so a bad resource id throws before any toast is made.
        CharSequence msg = context.getResources().getText(resId);
        showText(context, msg, duration, config);
    }

    private static void showText(Context context, CharSequence message, int duration, ToastConfig config) {
        if (context == null) {
            return;
        }
        //  Window destroyed on activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }

        Toast toast = Toast.makeText(context, message, duration);
        TextView tv = new TextView(context);
        tv.setBackgroundResource(R.drawable.bg_toast);
        tv.setText(message);
        tv.setTextColor(Color.WHITE);
        // Scaled by DisplayUtil's density: 6 dp at density 3 is 18 px on each side.
        int padding = DisplayUtil.dpToPx(6);
        tv.setPadding(padding, padding, padding, padding);
        toast.setView(tv);
        // A config replaces the duration argument with its own and sets gravity and offsets;
        // without one, the toast keeps the platform's default position.
        if (config!=null){
            toast.setDuration(config.getDuration());
            toast.setGravity(config.getGravity(), config.getXOffset(), config.getYOffset());
        }
        toast.show();
    }
}
