/*
 * Declares the two callbacks around the filter picker. A FilterItemListener receives selection and
 * refresh events, and it is handed a BitmapCallback that takes source bitmaps for previews.
 */
package com.meltavio.phototoword.filter;

import android.graphics.Bitmap;

import com.meltavio.phototoword.base.Callback;

public interface FilterContract {


    /**
     * FilterCallbackBinder hands itself to a listener through setPresenter.
     */
    public interface FilterItemListener extends Callback<BitmapCallback>{
        public void onFilterSelected(FilterItem item);
        public void onRefresh();
    }


    public interface BitmapCallback{
        public void onBitmapReady(Bitmap bitmap);
    }

}
