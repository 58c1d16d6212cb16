package com.meltavio.phototoword.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView with a horizontal gap between items and an adapter base class whose holders are
 * BaseViewHolders.
 */
public class LeRecyclerView extends RecyclerView {

    public LeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts px between neighbouring items of a horizontal list.
     */
    public void setHorizontalDivider(final int px) {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.left = parent.getChildAdapterPosition(view) > 0 ? px : 0;
            }
        });
    }

    /**
     * The RecyclerView hooks go through createItemHolder and bindItemHolder.
     */
    public static abstract class LeAdapter extends Adapter<ViewHolder> {

        public abstract BaseViewHolder createItemHolder(ViewGroup parent, int itemViewType);

        public abstract void bindItemHolder(BaseViewHolder holder, int position);

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItemHolder((BaseViewHolder) holder, position);
        }
    }

    public static class BaseViewHolder extends ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
