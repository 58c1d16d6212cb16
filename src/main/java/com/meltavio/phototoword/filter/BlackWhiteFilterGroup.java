package com.meltavio.phototoword.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.p;

public class BlackWhiteFilterGroup extends jp.co.cyberagent.android.gpuimage.g {
    /**
     * Kept as a field so setLookupBitmap can reach it after construction.
     */
    private jp.co.cyberagent.android.gpuimage.j lookupFilter ;

    public BlackWhiteFilterGroup(){
        this.g.add(new jp.co.cyberagent.android.gpuimage.f());
        this.g.add(new IntensityFilter(2f));
        this.g.add(new p());
        this.g.add(new jp.co.cyberagent.android.gpuimage.c_2());
        this.g.add(new jp.co.cyberagent.android.gpuimage.h(0.2f));
        lookupFilter = new jp.co.cyberagent.android.gpuimage.j();
        // This is the sixth entry of seven. Its position sets where it runs in the group.
        this.g.add(lookupFilter);
        this.g.add(new l(0.0f));
        m();
    }

    /**
     * generatePreviews calls this with the thumbnail before rendering the id 4 preview.
     */
    public void setLookupBitmap(Bitmap bitmap){
        lookupFilter.e();
        lookupFilter.a(bitmap);
    }

}
