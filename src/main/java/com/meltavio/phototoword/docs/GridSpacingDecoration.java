package com.meltavio.phototoword.docs;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltavio.phototoword.util.DisplayUtil;

/**
 * spanCount is the grid's column count; DocsFragment passes 3 to match its grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    public GridSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        parent.getAdapter().getItemCount();
        // Only the first row (pos < spanCount) gets a 10dp top; every cell gets a 10dp bottom.
        if (pos < spanCount) {
            outRect.top = DisplayUtil.dpToPx(10);
        } else {
            outRect.top = 0;
        }
        outRect.bottom = DisplayUtil.dpToPx(10);
        // Outer columns get 10dp on the outer edge and 5dp inside, so neighbouring cells add up to
        // 10dp. With 3 columns, pos 4 is a middle cell with 5dp on each side.
        int column = pos % spanCount;
        if (column == 0) {
            outRect.left = DisplayUtil.dpToPx(10);
            outRect.right = DisplayUtil.dpToPx(5);
        } else if (column == spanCount - 1) {
            outRect.left = DisplayUtil.dpToPx(5);
            outRect.right = DisplayUtil.dpToPx(10);
        } else {
            outRect.left = DisplayUtil.dpToPx(5);
            outRect.right = DisplayUtil.dpToPx(5);
        }
    }
}
