/*
 * Maps an image's MD5 and a quality index to a JPEG path in one of two cache subdirectories:
 * medium for quality 0, ordinary for any other value. PdfCompressor calls createDirs before
 * compressing, then uses getCachedPath to reuse an existing copy and buildCachePath to name a new
 * one.
 */
package com.meltavio.phototoword.pdf;

import com.meltavio.phototoword.util.FileUtil;

import java.io.File;

public class PdfImageCache {
    private static final String rootDir = FileUtil.getCacheAppDir();
    private static final String mediumDir = rootDir + "/medium";
    private static final String ordinaryDir = rootDir + "/ordinary";

    /**
     * mkdir creates one level only, so the root is made before its two children; a failed mkdir is
     * not reported.
     */
    public static void createDirs() {
        File root = new File(rootDir);
        if (!root.exists()) {
            root.mkdir();
        }
        File medium = new File(mediumDir);
        if (!medium.exists()) {
            medium.mkdir();
        }

        File normal = new File(ordinaryDir);
        if (!normal.exists()) {
            normal.mkdir();
        }
    }

    /**
     * The file's existence is the only test; the path is returned, or null when there is no file.
     */
    public static String getCachedPath(String md5, int quality) {
        File file = new File(buildCachePath(md5, quality));
        if (file.exists()) {
            return file.getPath();
        }
        return null;
    }

    public static String buildCachePath(String md5, int quality) {
        if (quality == 0) {
            return mediumDir + "/" + md5 + ".jpg";
        }
        return ordinaryDir + "/" + md5 + ".jpg";
    }
}
