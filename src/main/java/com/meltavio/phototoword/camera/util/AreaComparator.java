package com.meltavio.phototoword.camera.util;

import android.util.Size;

import java.util.Comparator;

/**
 * Compares two {@code Size}s based on their areas.
 */
public class AreaComparator implements Comparator<Size> {

    @Override
    public int compare(Size lhs, Size rhs) {
        return compareArea(lhs,rhs);
    }

    /**
     * Returns -1, 0 or 1 by area. For example, 1920x1080 against 1280x720 gives 1.
     */
    public int compareArea(Size lhs, Size rhs) {
        // We cast here to ensure the multiplications won't overflow
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                (long) rhs.getWidth() * rhs.getHeight());
    }

}
