/*
 * Connects a bitmap source to the filter list. On construction it registers itself with the
 * listener. When a bitmap arrives it starts preview rendering, which ends with
 * listener.onRefresh().
 */
package com.meltavio.phototoword.filter;

import android.graphics.Bitmap;

public class FilterCallbackBinder  implements FilterContract.BitmapCallback {

    private final FilterContract.FilterItemListener listener;

    /**
     * The listener is dereferenced at once, so it must not be null.
     */
    public FilterCallbackBinder(FilterContract.FilterItemListener listener){
        this.listener = listener;
        this.listener.setPresenter(this);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        FilterPresets.generatePreviews(bitmap,listener);
    }


}
