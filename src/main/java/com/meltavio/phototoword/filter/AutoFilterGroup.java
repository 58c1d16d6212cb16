package com.meltavio.phototoword.filter;

import jp.co.cyberagent.android.gpuimage.l;

/**
 * Two entries are appended to the inherited list mFilters, then updateMergedFilters() is called after the last add.
 */
public class AutoFilterGroup extends jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup{
    public AutoFilterGroup(){
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.d_2(1.69f));
        this.mFilters.add(new l(1.18f));
        updateMergedFilters();
    }
}
