// Stand-in for GPUImage, a GPU renderer (OpenGL ES) that cannot render without a GPU and is not
// rebuilt here. It keeps the image and the filter; getBitmapWithFilterApplied returns a copy of the
// input, and the GL view hook-ups do nothing.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();
    private ScaleType scaleType = ScaleType.CENTER_CROP;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void deleteImage() {
        image = null;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
