package com.meltavio.phototoword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

/**
 * Clips a view's canvas to a rounded rectangle of its size.
 */
public class RoundCornerHelper {
    private final Path path = new Path();
    private int radius;
    private int width;
    private int height;

    public RoundCornerHelper(View target, Context context) {
        // clipPath is not supported on hardware canvases before API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
        buildPath();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        buildPath();
    }

    /**
     * Saves the canvas once and clips it; the caller restores it after drawing.
     */
    public void clipCanvas(Canvas canvas) {
        canvas.save();
        canvas.clipPath(path);
    }

    private void buildPath() {
        path.reset();
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
    }
}
