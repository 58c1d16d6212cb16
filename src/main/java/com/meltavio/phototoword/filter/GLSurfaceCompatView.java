/*
 * A GLSurfaceView that, once given an image size, measures itself to the largest size with that
 * aspect ratio that fits in the offered space minus padding.
 */
package com.meltavio.phototoword.filter;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLSurfaceCompatView extends GLSurfaceView {

    private int imageWidth = 0;
    private int imageHeight = 0;

    public GLSurfaceCompatView(Context context) {
        super(context);
    }

    public GLSurfaceCompatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Used at the next measure pass. Until both values are non-zero, onMeasure falls back to the
     * default measuring.
     */
    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthScale = imageWidth;
        int heightScale = imageHeight;

        float ratio = 0.0f;

        int paddingH = 0;
        int paddingV = 0;

        paddingV = getPaddingTop() + getPaddingBottom();
        paddingH = getPaddingLeft() + getPaddingRight();

        // Fit the image's aspect ratio inside the area left after padding
        ratio = Math.min((width - paddingH) / (float) widthScale, (height - paddingV) / (float) heightScale);
        // The expression reduces to imageWidth * ratio, and likewise for height; padding is not
        // added back. Example: for 1080x1920 offered, no padding and a 1000x2000 image, ratio =
        // min(1.08, 0.96) = 0.96, which gives 960x1920. If an image side is zero, the product is
        // zero or NaN, casts to 0, and takes the fallback below.
        width = (int) Math.ceil((width - paddingH) - (width - paddingH - widthScale * ratio));
        height = (int) Math.ceil((height - paddingV) - (height - paddingV - heightScale * ratio));

        if (width == 0 | height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, height);
        }
    }
}
