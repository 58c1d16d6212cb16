package com.meltavio.phototoword.camera.util;

import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;

import com.meltavio.phototoword.util.LogUtil;

public class Camera2Util {



    /**
     * Fills the array with display rotation to degree pairs. append is cheapest with ascending
     * keys, which ROTATION_0 to ROTATION_270 are.
     */
    public static void initOrientations(SparseIntArray orientations){
        orientations.append(Surface.ROTATION_0, 90);
        orientations.append(Surface.ROTATION_90, 0);
        orientations.append(Surface.ROTATION_180, 270);
        orientations.append(Surface.ROTATION_270, 180);
    };

    /**
     * Returns a size with the height {@code minHeight} and a width that keeps the given aspect ratio.
     *
     * @param aspectRatio The size whose width/height ratio is kept
     */
    public static Size getAspectRatioSize(Size[] sizes, int minWidth, int minHeight, int maxWidth, int maxHeight, Size aspectRatio) {
        LogUtil.debug("Camera2Util","aspectRatio:"+aspectRatio.toString());
        // Width is the ratio times minHeight, truncated. For example, 4:3 with minHeight 720 gives
        // 960x720.
        int w=(int) ((float)aspectRatio.getWidth()/aspectRatio.getHeight()*minHeight);
        return new Size(w,minHeight);
    }


}
