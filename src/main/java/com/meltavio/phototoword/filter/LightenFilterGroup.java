package com.meltavio.phototoword.filter;

public class LightenFilterGroup extends jp.co.cyberagent.android.gpuimage.g {
    /**
     * A single entry is appended to g, then m() is called.
     */
    public LightenFilterGroup(){
        this.g.add(new jp.co.cyberagent.android.gpuimage.e(0.57f));
        m();
    }
}
