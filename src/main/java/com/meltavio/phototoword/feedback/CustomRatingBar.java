/*
 * Shows a horizontal row of star CheckBoxes configured from XML attributes, where countSelected is
 * the rating. setCountNum and an accepted setCountSelected both throw away every child view and
 * build the row again through rebuildStars, which checks the first countSelected stars. Each star
 * gets a StarClickListener that stores its 1-based position as countSelected, re-checks the row in
 * place without rebuilding, and reports the new value to the registered OnRatingChangeListener.
 */
package com.meltavio.phototoword.feedback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.meltavio.phototoword.AppStyleables;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.AppUtils;

public class CustomRatingBar extends LinearLayout {
    private int countNum, countSelected;
    private int starDrawableId;
    private float starSize, starSpacing;
    private boolean enabled;
    private boolean tapered;
    private OnRatingChangeListener onRatingChangeListener;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults when an attribute is absent: 5 stars, none selected, not clickable, not
        // tapered. A star size of 0 later means wrap-content sizing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.CommonRatingBar);
        // attribute indices within the CommonRatingBar styleable
        countNum = typedArray.getInt(R.styleable.CommonRatingBar_starTotal, 5);
        countSelected = typedArray.getInt(R.styleable.CommonRatingBar_starCountSelected, 0);
        enabled = typedArray.getBoolean(R.styleable.CommonRatingBar_starClickable, false);
        tapered = typedArray.getBoolean(R.styleable.CommonRatingBar_starIsTapered, false);
        starSize = typedArray.getDimension(R.styleable.CommonRatingBar_starWidth, AppUtils.dpToPx(context, 0.0F));
        starSpacing = typedArray.getDimension(R.styleable.CommonRatingBar_starPadding, AppUtils.dpToPx(context, 0.0F));
        // -1 marks "no drawable given"; rebuildStars replaces it with the default selector on
        // first use.
        starDrawableId = typedArray.getResourceId(R.styleable.CommonRatingBar_starType, -1);
        // The TypedArray is recycled only after every attribute has been read, and the row is
        // built once here so the XML settings show without a setter call.
        typedArray.recycle();
        rebuildStars();
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
        rebuildStars();
    }

    public int getCountSelected() {
        return countSelected;
    }

    public void setCountSelected(int countSelected) {
        // A value above the current star count is dropped without change. Zero or a negative value
        // is accepted and leaves every star unchecked.
        if (countSelected > countNum) {
            return;
        }
        this.countSelected = countSelected;
        rebuildStars();
    }

    private void rebuildStars() {
        // Clearing first keeps repeated rebuilds from stacking rows. StarClickListener also relies
        // on child i being star i.
        this.removeAllViews();
        for (int i = 0; i < countNum; i++) {
            CheckBox checkBox = new CheckBox(getContext());

            final LayoutParams layoutParams;
            // A size of 0 falls back to wrap-content, so the drawable's own size decides.
            if (starSize == 0) {
                layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new LayoutParams((int) starSize, (int) starSize);
            }

            // 控制星星的大小 实现控制星星的形状
            if (tapered && countNum % 2 != 0 && starSize != 0) {
                Log.e("xxx", layoutParams.width + "");
                // Each star is scaled by its distance from the nearer end. For example, 5 stars of
                // 60px become 20, 40, 60, 40, 20. Only odd counts with a set star size taper.
                int real = i > countNum / 2 ? countNum - 1 - i : i;
                // Integer division sets the divisor: for 5 stars countNum / 2 is 2, so the middle
                // star (real 2) gets ratio 3 / 3 = 1.
                float ratio = (float) (real + 1) / ((countNum / 2) + 1);
                layoutParams.width = (int) (layoutParams.width * ratio);
                // Height copies the scaled width so each tapered star stays square.
                layoutParams.height = layoutParams.width;
            }

            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // The first star gets only a right margin, the last only a left one, and inner stars
            // both. Neighbours end up 2 × starSpacing apart with no outer padding. A single star
            // (i == 0) gets only the right margin.
            if (i == 0 || i == countNum - 1) {
                if (i == 0) {
                    layoutParams.rightMargin = (int) starSpacing;
                } else if (i == countNum - 1) {
                    layoutParams.leftMargin = (int) starSpacing;
                }
            } else {
                layoutParams.leftMargin = (int) starSpacing;
                layoutParams.rightMargin = (int) starSpacing;
            }
            addView(checkBox, layoutParams);
            // A transparent button drawable hides the stock check box, so the background resource
            // alone draws the star and its checked look.
            checkBox.setButtonDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            // The default selector is written back into the field, so later rebuilds reuse it.
            if (starDrawableId == -1) {
                starDrawableId = R.drawable.comment_ratingbar_selector;
            }
            checkBox.setBackgroundResource(starDrawableId);
            // Stars at indices below countSelected are checked, e.g. 3 selected checks indices 0,
            // 1 and 2.
            if (i + 1 <= countSelected) {
                checkBox.setChecked(true);
            }
            // With enabled false the listener is still attached, but a disabled view does not
            // deliver clicks to it.
            checkBox.setEnabled(enabled);
            checkBox.setOnClickListener(new StarClickListener(i));
        }
    }

    public OnRatingChangeListener getOnRatingChangeListener() {
        return onRatingChangeListener;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    private class StarClickListener implements OnClickListener {
        int position;

        public StarClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Ratings are 1-based: tapping the star at index 2 gives 3.
            countSelected = position + 1;
            for (int i = 0; i < countNum; i++) {
                // The cast assumes every child of this layout is a star, as rebuildStars makes it.
                CheckBox checkBox = (CheckBox) CustomRatingBar.this.getChildAt(i);
                if (i <= position) {
                    checkBox.setChecked(true);
                } else if (i > position) {
                    checkBox.setChecked(false);
                }
            }

            // Fires on every tap, even when the rating is unchanged. setCountSelected never calls
            // it.
            if (onRatingChangeListener != null) {
                onRatingChangeListener.onRatingChanged(countSelected);
            }
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int countSelected);
    }
}
