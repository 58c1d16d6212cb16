package com.meltavio.phototoword.filter;

import jp.co.cyberagent.android.gpuimage.l;

public class EnhanceFilterGroup extends jp.co.cyberagent.android.gpuimage.g {
    /**
     * Two entries are appended to g in order, then m() is called.
     */
    public EnhanceFilterGroup(){
        this.g.add(new jp.co.cyberagent.android.gpuimage.e(0.5f));
        this.g.add(new l(1.18f));
        m();
    }
}
