package com.meltavio.phototoword.filter;

import jp.co.cyberagent.android.gpuimage.l;

/**
 * Two entries are appended to the inherited list g, then m() is called after the last add.
 */
public class AutoFilterGroup extends jp.co.cyberagent.android.gpuimage.g{
    public AutoFilterGroup(){
        this.g.add(new jp.co.cyberagent.android.gpuimage.d_2(1.69f));
        this.g.add(new l(1.18f));
        m();
    }
}
