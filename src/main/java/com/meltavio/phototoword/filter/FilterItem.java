/*
 * Holds one filter choice shown in the palette: its id, label, filter group, selection flag and
 * rendered thumbnail.
 */
package com.meltavio.phototoword.filter;

import android.graphics.Bitmap;

public class FilterItem {
    public String name;
    public jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup filter;
    public int id;
    /**
     * PaletteAdapter clicks and FilterPresets.selectDefault change this flag, and it decides
     * whether a row gets the highlight background.
     */
    public boolean selected = false;
    /**
     * Null until FilterPresets.generatePreviews renders it.
     */
    public Bitmap previewBitmap;

    public FilterItem(int id, String name, jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup filter){
        this.name = name;
        this.id = id;
        this.filter = filter;
    }

    public FilterItem(int id, String name, jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup filter, boolean selected){
        this.name = name;
        this.id = id;
        this.filter = filter;
        this.selected = selected;
    }

}
