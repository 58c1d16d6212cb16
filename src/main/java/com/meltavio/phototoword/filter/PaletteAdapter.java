/*
 * Shows the shared filter list as thumbnails with labels and tracks one selected entry. Each
 * ViewHolder shows an entry's name, preview and highlight. On a click it moves the selection,
 * informs the listener and redraws every row. Because the list is FilterPresets.filters itself,
 * rendered previews appear at the next bind.
 */
package com.meltavio.phototoword.filter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;

import java.util.List;

public class PaletteAdapter  extends RecyclerView.Adapter{

    /**
     * This is the same object as FilterPresets.filters. The get(0) calls below throw unless
     * initFilters ran before construction.
     */
    List<FilterItem> filters = FilterPresets.filters;
    FilterContract.FilterItemListener listener;

    public Drawable selectedBackground = LeApplication.getInstance().getResources().getDrawable(R.drawable.bg_border);
    public FilterItem selectedFilter = filters.get(0);

    /**
     * Only the reference is reset; the items' selected flags stay as they are, and
     * FilterPresets.selectDefault resets those.
     */
    public void resetSelection(){
        selectedFilter = filters.get(0);
    }

    public void setListener(FilterContract.FilterItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // onFilterClicked dereferences the adapter, so it is set before any click can happen.
        vh.setAdapter(this);
        ButterKnife.bind(vh,view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilter((ViewHolder) holder, position);
    }

    public void bindFilter(ViewHolder holder, int position) {
        holder.bind(filters.get(position));
    }


    /**
     * This is an inner class, so listener refers to the enclosing adapter's field. selectedFilter
     * is reached through the adapter set by setAdapter, which is the same instance here.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_palette_image_view)
        ImageView imageView;

        @BindView(R.id.item_palette_text_view)
        TextView filterText;
        private FilterItem filter;
        private PaletteAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> onFilterClicked(v));
        }

        private void onFilterClicked(View v) {
            // Clicks do nothing until setListener is called. The old entry's flag is cleared
            // before the new one is set, and notifyDataSetChanged rebinds every row so both
            // highlights redraw.
            if (listener != null) {
                if (adapter.selectedFilter != null) {
                    adapter.selectedFilter.selected = false;
                }
                filter.selected = true;
                adapter.selectedFilter = filter;
                listener.onFilterSelected(filter);
                adapter.notifyDataSetChanged();
            }
        }

        public void setAdapter(PaletteAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * filter is assigned before updateSelection, which reads it. previewBitmap stays null
         * until previews are rendered.
         */
        public void bind(FilterItem item) {
            this.filter = item;
            filterText.setText(item.name);
            updateSelection();
            imageView.setImageBitmap(item.previewBitmap);
        }

        private void updateSelection() {
            if (filter.selected) {
                imageView.setBackground(adapter.selectedBackground);
            } else {
                imageView.setBackground(null);
            }
        }
    }


    @Override
    public int getItemCount() {
        return filters.size();
    }

    public PaletteAdapter(){
        selectedFilter = filters.get(0);
    }


}
