// Stand-in for the SmartCropper library's crop view (not served here): an ImageView that holds the
// bitmap, four crop points (the full image when none are set), the rotate angle and the draw flag,
// and crops for real through SmartCropper.crop. Members the app calls under names the library
// does not publish keep those names.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private Point[] cropPoints;
    private int rotateAngle;
    private boolean canDrawPL = true;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        cropPoints = null;
    }

    /** Shows the bitmap with the crop points given as x,y pairs: top-left, top-right, bottom-right, bottom-left. */
    public void a(Bitmap bm, float[] points) {
        setImageBitmap(bm);
        if (points != null && points.length >= 8) {
            Point[] quad = new Point[4];
            for (int i = 0; i < 4; i++) {
                quad[i] = new Point(Math.round(points[2 * i]), Math.round(points[2 * i + 1]));
            }
            setCropPoints(quad);
        }
    }

    public void setFullImgCrop() {
        cropPoints = fullImgCropPoints();
        invalidate();
    }

    public Point[] getCropPoints() {
        return cropPoints != null ? cropPoints : fullImgCropPoints();
    }

    public void setCropPoints(Point[] points) {
        cropPoints = points;
        invalidate();
    }

    public void setImgCropPoints(Point[] points) {
        setCropPoints(points);
    }

    public Bitmap crop() {
        return SmartCropper.crop(bitmap, getCropPoints());
    }

    /** Whether the points make a convex quad that can be cropped. */
    public boolean canRightCrop() {
        Point[] p = getCropPoints();
        if (p == null) {
            return false;
        }
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = p[i], b = p[(i + 1) % 4], c = p[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            if (cross == 0) {
                return false;
            }
            int s = cross > 0 ? 1 : -1;
            if (sign != 0 && s != sign) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    /** Whether the crop points were moved in from the full image. */
    public boolean e() {
        Point[] full = fullImgCropPoints();
        if (cropPoints == null || full == null) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (!cropPoints[i].equals(full[i])) {
                return true;
            }
        }
        return false;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /** Whether the crop points and lines are drawn over the image. */
    public void setCanDrawPL(boolean canDrawPL) {
        this.canDrawPL = canDrawPL;
        invalidate();
    }

    private Point[] fullImgCropPoints() {
        return bitmap == null ? null : SmartCropper.scan(bitmap);
    }
}
