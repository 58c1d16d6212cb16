// Stand-in for GPUImage's lookup filter; the renderer is not rebuilt here, the filter keeps its
// lookup bitmap.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycleBitmap() {
        bitmap = null;
    }
}
