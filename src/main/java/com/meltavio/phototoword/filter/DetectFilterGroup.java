package com.meltavio.phototoword.filter;

import jp.co.cyberagent.android.gpuimage.p;

public class DetectFilterGroup extends jp.co.cyberagent.android.gpuimage.g {
    /**
     * Three entries are appended to g in order, then m() is called.
     */
    public DetectFilterGroup(){
        this.g.add(new IntensityFilter(2.5f));
        this.g.add(new p());
        this.g.add(new jp.co.cyberagent.android.gpuimage.c_2());
        m();
    }
}
