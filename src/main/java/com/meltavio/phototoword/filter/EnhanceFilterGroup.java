package com.meltavio.phototoword.filter;

import jp.co.cyberagent.android.gpuimage.l;

public class EnhanceFilterGroup extends jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup {
    /**
     * Two entries are appended to mFilters in order, then updateMergedFilters() is called.
     */
    public EnhanceFilterGroup(){
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.e(0.5f));
        this.mFilters.add(new l(1.18f));
        updateMergedFilters();
    }
}
