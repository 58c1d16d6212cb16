package com.meltavio.phototoword.filter;

import jp.co.cyberagent.android.gpuimage.p;

public class DetectFilterGroup extends jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup {
    /**
     * Three entries are appended to mFilters in order, then updateMergedFilters() is called.
     */
    public DetectFilterGroup(){
        this.mFilters.add(new IntensityFilter(2.5f));
        this.mFilters.add(new p());
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.c_2());
        updateMergedFilters();
    }
}
