// Stand-in for the SmartCropper library (its native OpenCV core is not served here). The crop is
// real: a perspective crop of four points with Matrix.setPolyToPoly. Document-edge scanning is
// plain: it answers the full-image corners. a_2 is the crop callback under the name the app
// calls.
package me.pqpo.smartcropperlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class SmartCropper {

    /** Receives each cropped frame; ended is true on the last one. */
    public interface a_2 {
        void a(Bitmap bitmap, boolean ended);
    }

    public static void buildImageDetector(Context context) {
    }

    /** The document's corners, top-left, top-right, bottom-right, bottom-left. */
    public static Point[] scan(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    /**
     * Maps the quad of the four points (top-left, top-right, bottom-right, bottom-left) onto an
     * upright rectangle as wide as its longer top/bottom edge and as high as its longer side.
     */
    public static Bitmap crop(Bitmap source, Point[] points) {
        if (source == null || points == null || points.length != 4) {
            return null;
        }
        Point tl = points[0], tr = points[1], br = points[2], bl = points[3];
        int width = (int) Math.max(distance(tl, tr), distance(bl, br));
        int height = (int) Math.max(distance(tl, bl), distance(tr, br));
        if (width <= 0 || height <= 0) {
            return null;
        }
        float[] src = {tl.x, tl.y, tr.x, tr.y, br.x, br.y, bl.x, bl.y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
