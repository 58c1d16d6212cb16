/*
 * Loads image files as bitmaps shrunk by a power-of-two sample size toward a target width, reads
 * EXIF orientation as degrees, and rotates bitmaps. It also turns a file into reduced JPEG bytes
 * for OCR. decodeScaledBitmap reads the bounds first, derives a target size, lets
 * computeSampleSize pick the factor and then decodes. compressToJpeg builds on it with a 1080
 * target, and encodeImageForOcr hands those bytes to OcrRecognizer.
 */
package com.meltavio.phototoword.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.meltavio.phototoword.OCR.OcrRecognizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageUtil {

    public static Bitmap loadScaledBitmap(String picturePath, int shortEdgeThreshold) {
        return ImageUtil.decodeScaledBitmap(picturePath, shortEdgeThreshold, false);
    }

    /**
     * The threshold is applied to the width only, and the height follows the aspect ratio; returns
     * null when the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String picturePath, int shortEdgeThreshold, boolean isCompress) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // No pixels are allocated here; only outWidth and outHeight are filled in for the size
        // math below.
        BitmapFactory.decodeFile(picturePath, opt);
        int srcHeight = opt.outHeight;
        int srcWidth = opt.outWidth;

        LogUtil.debug("ImageUtil", "處理前圖片大小：" + opt.outWidth + "x" + opt.outHeight);

        // 如果宽度超过shortEdgeThreshold，缩小到shortEdgeThreshold，高度按比例缩放
        int fixedWidth = Math.min(srcWidth, shortEdgeThreshold);
        int fixedHeight;
        if (fixedWidth < shortEdgeThreshold) {
            fixedHeight = srcHeight;
        } else {
            // Example: 4000x3000 with threshold 1080 gives 1080 wide and 3000*1080/4000 = 810
            // high, while a source narrower than the threshold keeps its own height.
            fixedHeight = Float.valueOf((float) srcHeight * fixedWidth / srcWidth).intValue();
        }
        // This is the second pass on the same options object, so the sample size set below is the
        // one the decoder uses.
        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bmp = null;
        try {
            opt.inSampleSize = computeSampleSize(opt, fixedWidth, fixedHeight, isCompress);
            LogUtil.debug("ImageUtil", "inSampleSize: " + opt.inSampleSize);
            bmp = BitmapFactory.decodeFile(picturePath, opt);
        } catch (OutOfMemoryError e) {
            LogUtil.logException("ImageUtil", e);
            // Retries once with the sample size doubled, since the decoder rounds it down to a power
            // of two. A second OutOfMemoryError is not caught here.
            opt.inSampleSize = opt.inSampleSize * 2;
            LogUtil.debug("ImageUtil", "inSampleSize: " + opt.inSampleSize);
            bmp = BitmapFactory.decodeFile(picturePath, opt);
        }
        if (bmp != null) {
            LogUtil.debug("ImageUtil", "occupy memroy size " + bmp.getByteCount());
            LogUtil.info("ImageUtil", "處理後圖片大小:" + bmp.getWidth() + "x" + bmp.getHeight());
        }
        return bmp;
    }

    /**
     * Doubles the factor from 1 while both height and width, divided by it, stay above their
     * targets, stopping at the first factor where either is at or below its target. For 4000x3000
     * toward 1080x810: 2 gives 2000x1500, and 4 gives 1000x750, where 750 no longer exceeds 810.
     * So 4 is returned and the bitmap ends up 1000x750.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean isCompress) {

        int sampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            while (height / sampleSize > reqHeight && width / sampleSize > reqWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * 旋转图片
     *
     * @param angle
     * @return bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bmp, float angle) {
        if (bmp == null) {
            return null;
        }
        int bitmapWidth = bmp.getWidth();
        int bitmapHeight = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        Bitmap rotateBitmap = bmp;
        try {
            // Builds a new rotated bitmap; on OutOfMemoryError the input is kept and returned
            // unrotated.
            rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
        } catch (OutOfMemoryError e) {
            LogUtil.logException("ImageUtil", e);
        }

        // Compared with the input: when no new bitmap was made, the input is returned as is;
        // otherwise the input is recycled, so callers must not use the bitmap they passed in
        // afterwards.
        if (rotateBitmap.equals(bmp)) {
            return rotateBitmap;
        }

        bmp.recycle();
        return rotateBitmap;
    }

    /**
     * Returns 90, 180 or 270 only for the matching EXIF orientation values; a blank path, missing
     * or unreadable file, absent tag and every other orientation, mirrored ones included, give 0.
     */
    public static int readExifRotation(String imagePath) {
        int rotationInDegrees = 0;
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            return rotationInDegrees;
        }
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (IOException e) {
            LogUtil.logException("ImageUtil", e);
        }

        if (exifInterface != null) {
            int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (rotation != -1) {
                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationInDegrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationInDegrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationInDegrees = 270;
                        break;
                }
            }
        }
        return rotationInDegrees;
    }

    /**
     * Decodes toward a width of 1080 and encodes as JPEG at quality 50, so a 4000x3000 photo is
     * encoded at 1000x750.
     */
    private static byte[] compressToJpeg(String path) {
        Bitmap newBitmap = decodeScaledBitmap(path, 1080, true);
        // A file that does not decode gives no image bytes.
        if (newBitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        return stream.toByteArray();
    }

    /**
     * Returns whatever OcrRecognizer.encodeImage makes of the JPEG bytes, which are empty when the
     * file does not decode.
     */
    public static String encodeImageForOcr(String path) {
        byte[] imageData = ImageUtil.compressToJpeg(path);
        return OcrRecognizer.encodeImage(imageData);
    }
}
