/*
 * A RecyclerView that caps its own height at 330dp by rewriting the height spec before the normal
 * measure pass.
 */
package com.meltavio.phototoword.OCR;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class OCRRecyclerView extends RecyclerView{

    public OCRRecyclerView(Context context) {
        super(context, null);
    }

    public OCRRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    //将RecyclerView的高度控制在指定dp内
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int targetHeightSpec = heightSpec;
        Context context = getContext();
        if (context != null) {
            int maxPxHeight = dpToPx(330);
            // The parent's height spec is discarded; AT_MOST lets a short list wrap its rows
            // instead of filling the cap.
            targetHeightSpec = MeasureSpec.makeMeasureSpec(maxPxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthSpec, targetHeightSpec);
    }

    //dp转px方法
    public int dpToPx(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: at density 2.75, 330dp gives 907.5 + 0.5 =
        // 908px.
        return (int) (dpValue * scale + 0.5f);
    }
}
