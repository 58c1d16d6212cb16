/*
 * Binds FilterFragment's views in ButterKnife's generated-binding style. The constructor looks up
 * palette_recycler_view in the source view and assigns it to paletteView as a RecyclerView. unbind
 * clears that field and forgets the target.
 */
package com.meltavio.phototoword.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;

public class FilterFragment_ViewBinding implements Unbinder {
    private FilterFragment target;

    public FilterFragment_ViewBinding(FilterFragment target, View source) {
        this.target = target;

        target.paletteView = Utils.findRequiredViewAsType(source, R.id.palette_recycler_view, "field 'paletteView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FilterFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paletteView = null;
    }
}
