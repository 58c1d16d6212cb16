/*
 * Plain data holder that adds a native ad holder to a document entry.
 */
package com.meltavio.phototoword.comom;

import com.meltavio.phototoword.ad.loader.NativeAdHolder;

public class AdDoc extends Doc {
    public NativeAdHolder adHolder;

    public AdDoc(){

    }

}
