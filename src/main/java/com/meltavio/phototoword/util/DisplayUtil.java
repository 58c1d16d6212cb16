/*
 * Converts dp values to pixels using the density read once from the application context when the
 * class loads. It also reads the default display's size in pixels from a given context's window
 * manager.
 */
package com.meltavio.phototoword.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.meltavio.phototoword.LeApplication;

public class DisplayUtil {

    /**
     * Class loading depends on LeApplication.getInstance() already returning a context, because
     * both fields below read its resources at that moment.
     */
    private static Context appContext = LeApplication.getInstance();
    public static final float density = appContext.getResources().getDisplayMetrics().density;
    public static final DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();

    public static int dpToPx(float dp) {
        float scale = density;
        // Rounds to the nearest pixel: at density 2.75, 6 dp gives 16.5, which rounds to 17.
        return (int) Math.round(dp * scale);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // Zero stands for an unknown size when no window manager is available.
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
