// Stand-in for a status-bar tint library (not served here; its names are the ones the app calls):
// with(activity), colour, dark font with alpha, init, destroy. init sets the window's status-bar
// colour.
package com.c.a;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class e {

    private final Activity activity;
    private int color = Color.BLACK;
    private boolean darkFont;
    private float alpha;

    private e(Activity activity) {
        this.activity = activity;
    }

    /** with(activity) */
    public static e a(Activity activity) {
        return new e(activity);
    }

    /** The status-bar colour. */
    public e a(int color) {
        this.color = color;
        return this;
    }

    /** Dark status-bar icons, and how much the colour is darkened where they are not supported. */
    public e a(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.alpha = alpha;
        return this;
    }

    /** init */
    public void a() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        int barColor = color;
        if (darkFont && Build.VERSION.SDK_INT < 23) {
            float keep = 1f - alpha;
            barColor = Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(barColor);
        if (darkFont && Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** destroy */
    public void b() {
    }
}
