/*
 * Each constructor reads the radius attribute and passes it once to a RoundCornerHelper owned by
 * the layout. Every layout pass feeds the helper the new width and height. Each draw clips the
 * canvas through the helper, runs the normal RelativeLayout drawing, then restores the canvas, so
 * background and children share the rounded outline.
 */
package com.meltavio.phototoword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.meltavio.phototoword.AppStyleables;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.DisplayUtil;

/**
 * Same rounded-corner clipping as RoundedLinearLayout, for a RelativeLayout. The radius is read
 * from the leRadius attribute, with a 6dp default.
 */
public class RoundedRelativeLayout extends RelativeLayout {

    private int radius;
    private RoundCornerHelper roundHelper;


    public RoundedRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, meaning no default style attribute from the theme.
        this(context, attrs, 0);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.CommonStyleable.Le);
        // getDimensionPixelSize rounds the attribute to whole pixels; without the attribute the
        // radius is 6dp converted by DisplayUtil.
        radius = ta.getDimensionPixelSize(R.styleable.Le_leRadius, DisplayUtil.dpToPx(6f));
        ta.recycle();

        if (roundHelper == null) {
            roundHelper = new RoundCornerHelper(this, getContext());
            roundHelper.setRadius(getRadius());
        }
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Available only on API 21 and later, as the four-argument View constructor is.
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.CommonStyleable.Le);
        radius = ta.getDimensionPixelSize(R.styleable.Le_leRadius, DisplayUtil.dpToPx(6f));
        ta.recycle();

        if (roundHelper == null) {
            roundHelper = new RoundCornerHelper(this, getContext());
            roundHelper.setRadius(getRadius());
        }
    }

    private int getRadius() {
        return radius;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Width and height are read after super.onLayout, so the helper gets the final size.
        roundHelper.setSize(getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        roundHelper.clipCanvas(canvas);
        super.draw(canvas);

        // Runs after super.draw so every child is drawn inside the clipped region before the
        // canvas state is popped.
        canvas.restore();
    }
}
