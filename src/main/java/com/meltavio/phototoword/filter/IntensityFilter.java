package com.meltavio.phototoword.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Scales the pixels' intensity by a factor.
 */
public class IntensityFilter extends GPUImageFilter {
    private final float intensity;

    public IntensityFilter(float intensity) {
        this.intensity = intensity;
    }
}
