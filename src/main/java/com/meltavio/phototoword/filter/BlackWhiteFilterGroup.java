/*
 * Builds a fixed chain of seven filters, one of them a lookup filter kept in a field so that its
 * lookup image can be replaced later through setLookupBitmap.
 */
package com.meltavio.phototoword.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.p;

public class BlackWhiteFilterGroup extends jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup {
    private jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter lookupFilter ;

    public BlackWhiteFilterGroup(){
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.GPUImageFilter());
        this.mFilters.add(new IntensityFilter(2f));
        this.mFilters.add(new p());
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.c_2());
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.h(0.2f));
        lookupFilter = new jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter();
        this.mFilters.add(lookupFilter);
        this.mFilters.add(new l(0.0f));
        updateMergedFilters();
    }

    /**
     * Calls recycleBitmap() on the lookup filter before setting the new bitmap, releasing the one
     * held from an earlier call. FilterPresets passes the scaled preview image here just before
     * rendering this group's thumbnail.
     */
    public void setLookupBitmap(Bitmap bitmap){
        lookupFilter.recycleBitmap();
        lookupFilter.setBitmap(bitmap);
    }

}
