/*
 * Lists page-size choices in a RecyclerView, each row showing a title and a radio icon from its
 * PageSizeItem. The LeAdapter hooks and the plain RecyclerView hooks both route to
 * createPageSizeHolder and bindPageSizeHolder, so either path builds the same row. Tapping a row
 * writes the matching entry of PdfManager.pageSizes into PdfManager, then tells the optional
 * OnPageSizeSelectedListener. Item order must line up with PdfManager.pageSizes, since the list
 * position indexes that array.
 */
package com.meltavio.phototoword.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.pdf.PdfManager;

import java.util.List;

public class PageSizeAdapter extends LeRecyclerView.LeAdapter {

    private List<PageSizeItem> items;
    private PageSizeDialog itemListener;

    private OnPageSizeSelectedListener listener;

    @Override
    public LeRecyclerView.BaseViewHolder createItemHolder(ViewGroup parent, int itemViewType) {
        return createPageSizeHolder(parent, itemViewType);
    }

    @Override
    public void bindItemHolder(LeRecyclerView.BaseViewHolder holder, final int position) {
        PageSizeViewHolder viewHolder = (PageSizeViewHolder) holder;
        // Same binding as onBindViewHolder; the cast assumes every holder came from
        // createPageSizeHolder.
        bindPageSizeHolder(viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PageSizeViewHolder viewHolder = (PageSizeViewHolder) holder;
        bindPageSizeHolder(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPageSizeHolder(parent, viewType);
    }

    public PageSizeAdapter(List<PageSizeItem> items, PageSizeDialog listener) {
        this.items = items;
        this.itemListener = listener;
    }

    public PageSizeViewHolder createPageSizeHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.page_size_item, parent, false);

        return new PageSizeViewHolder(rootView);
    }

    public void bindPageSizeHolder(PageSizeViewHolder viewHolder, final int position) {
        final PageSizeItem item = items.get(position);
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.iconView.setImageResource(item.getIconResId());
        // The position is captured at bind time, so it stays correct only while rows are not
        // inserted or removed without a rebind.
        viewHolder.rootView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int position, View v) {
        // For example, tapping the third row sets pageSizes[2]. A list longer than that array
        // throws ArrayIndexOutOfBoundsException for the extra rows.
        PdfManager.setPageSize(PdfManager.pageSizes[position]);

        // The listener may be null; the page size has already been set either way.
        if (listener != null) {
            listener.onPageSizeSelected(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnPageSizeSelectedListener listener) {
        this.listener = listener;
    }

    public class PageSizeViewHolder extends LeRecyclerView.BaseViewHolder {
        TextView titleView;
        ImageView iconView;
        View rootView;

        public PageSizeViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.item_text);
            iconView = (ImageView) itemView.findViewById(R.id.item_radio);
            rootView = itemView;
        }
    }

    public interface OnPageSizeSelectedListener {
        void onPageSizeSelected(int position);
    }
}
