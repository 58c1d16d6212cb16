/*
 * Feeds the preview's thumbnail strip from a PreviewWrapper list that the adapter keeps by
 * reference, not as a copy. Each row is a plain ImageView built in code. It is loaded through
 * ImageLoader from the page's existing file path, framed when its entry is checked, and reports a
 * tap with its entry to the listener. Because the list is shared with the caller, the caller must
 * notify the adapter after changing it.
 */
package com.meltavio.phototoword.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.image.ImageLoader;
import com.meltavio.phototoword.image.ImageOptions;
import com.meltavio.phototoword.preview.PreviewWrapper;
import com.meltavio.phototoword.util.DisplayUtil;
import com.meltavio.phototoword.util.FileUtil;

import java.util.ArrayList;

/**
 * The preview's thumbnail strip: one image per page, the checked page framed, a tap reported to
 * the listener.
 */
public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<PreviewWrapper> wrappers;
    private final OnItemClickListener listener;

    public PreviewAdapter(Context context, ArrayList<PreviewWrapper> wrappers, OnItemClickListener listener) {
        this.context = context;
        this.wrappers = wrappers;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Each thumbnail is 56 by 72 dp, converted to pixels for the screen's density.
        image.setLayoutParams(new RecyclerView.LayoutParams(DisplayUtil.dpToPx(56), DisplayUtil.dpToPx(72)));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int padding = DisplayUtil.dpToPx(2);
        // The 2 dp padding leaves a ring inside the view where the bg_border background shows
        // around a checked page's image.
        image.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final PreviewWrapper wrapper = wrappers.get(position);
        ImageView image = (ImageView) holder.itemView;
        // Setting 0 removes the frame, which a recycled view may still carry from a checked page.
        image.setBackgroundResource(wrapper.checked ? R.drawable.bg_border : 0);
        ImageLoader.getInstance().load(context, image, new ImageOptions.Builder().setPath(FileUtil.getExistingDocPath(wrapper.doc)).build());
        // The listener is set again on each bind, so a recycled view reports the entry it now
        // shows.
        image.setOnClickListener(v -> listener.onItemClick(wrapper));
    }

    @Override
    public int getItemCount() {
        return wrappers.size();
    }

    public interface OnItemClickListener {
        void onItemClick(PreviewWrapper wrapper);
    }
}
