package com.meltavio.phototoword.filter;

public class LightenFilterGroup extends jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup {
    /**
     * A single entry is appended to mFilters, then updateMergedFilters() is called.
     */
    public LightenFilterGroup(){
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.e(0.57f));
        updateMergedFilters();
    }
}
