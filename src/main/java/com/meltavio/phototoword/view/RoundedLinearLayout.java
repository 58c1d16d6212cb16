/*
 * The constructors read the radius and hand it to a RoundCornerHelper. onLayout keeps the helper's
 * size equal to the view's current width and height. draw asks the helper to clip the canvas
 * before the normal drawing pass and restores the canvas afterwards, so the clip follows every
 * resize.
 */
package com.meltavio.phototoword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meltavio.phototoword.AppStyleables;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.DisplayUtil;

/**
 * Clips itself and its children to rounded corners. The radius comes from the leRadius attribute
 * and defaults to 6dp.
 */
public class RoundedLinearLayout extends LinearLayout {
    private int radius;
    private RoundCornerHelper roundHelper;

    public RoundedLinearLayout(Context context) {
        this(context, null);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no theme default style is applied.
        this(context, attrs, 0);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.CommonStyleable.Le);
        // The dimension comes back in pixels; the 6dp default is converted through
        // DisplayUtil.dpToPx.
        radius = ta.getDimensionPixelSize(R.styleable.Le_leRadius, DisplayUtil.dpToPx(6f));
        ta.recycle();

        if (roundHelper == null) {
            roundHelper = new RoundCornerHelper(this, getContext());
            roundHelper.setRadius(getRadius());
        }
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This four-argument View constructor exists only from API 21.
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

        // Runs after every layout pass, so the rounded shape tracks size changes.
        roundHelper.setSize(getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        roundHelper.clipCanvas(canvas);
        super.draw(canvas);

        // Pops the canvas's latest saved state after the layout and all its children have drawn
        // under the clip.
        canvas.restore();
    }

}
