/*
 * File helpers for app storage: resolving and caching a root directory, writing bytes and
 * JPEG-encoded bitmaps, deleting files, picking a Doc's first existing image path, and checking
 * file names. The write and delete helpers first call ensureRootDir and do nothing when no root
 * can be found. ensureRootDir fixes rootDir on its first success. The files themselves come from
 * callers and need not lie under rootDir.
 */
package com.meltavio.phototoword.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.comom.Doc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtil {
    /**
     * Absolute path chosen by ensureRootDir; once set, it is returned as is and never looked up
     * again.
     */
    private static String rootDir;
    public static File getCameraCacheDir() {

        // This local variable shadows the static rootDir, so this method leaves the cached root
        // untouched.
        File rootDir = LeApplication.getInstance().getExternalCacheDir();

        if (rootDir != null) {
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            rootDir = new File(rootDir, getCameraDirName());
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
        }
        // Returns null when there is no external cache directory.
        return rootDir;
    }
    /**
     * Returns without writing when no root directory can be resolved. Write errors are only
     * logged, while a failure in close is thrown as IOException.
     */
    public static void writeBytes(File file, byte[] data) throws IOException {
        if (!ensureRootDir()) {
            return;
        }

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Exception e) {
            LogUtil.logException("FileUtil", e);
        } finally {
            if (fos != null) {
                fos.close();
                fos = null;
            }
        }
    }

    public static void saveBitmap(File dst, Bitmap bmp) {
        if (bmp == null || !ensureRootDir()) {
            return;
        }
        // A creation failure is only logged, and writeBytes still tries to open the file.
        if (!dst.exists()) {
            try {
                dst.createNewFile();
            } catch (IOException e) {
                LogUtil.logException("FileUtil", e);
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Every caller saves to a .jpg name, so the bitmap is encoded as JPEG at quality 100.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // The whole encoded JPEG is held in memory before it is written.
        byte[] v = baos.toByteArray();

        try {
            writeBytes(dst, v);
            baos.close();
        } catch (IOException e) {
            LogUtil.logException("FileUtil", e);
        }
    }

    public static boolean ensureRootDir() {
        if(rootDir != null) {
            return true;
        }

        // Only tried while external storage is mounted, so the internal cache fallback is reached
        // only when storage is mounted but both external directories are null.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = LeApplication.getInstance().getExternalFilesDir((String)null);
            if(file == null) {
                file = LeApplication.getInstance().getExternalCacheDir();
                if(file == null) {
                    file = LeApplication.getInstance().getCacheDir();
                }
            }

            if(file != null) {
                FileUtil.rootDir = file.getAbsolutePath();
                LogUtil.debug("FileUtil", "root dir is " + FileUtil.rootDir);
            }
        }

        // Returns false when no directory was found.
        if(TextUtils.isEmpty(rootDir)){
            return false;
        }else {
            return rootDir != null;
        }
    }


    public static boolean deleteFile(String path) {
        if(!ensureRootDir()) {
            return false;
        }
        if(!TextUtils.isEmpty(path)) {
            File f = new File(path);
            return deleteFile(f);
        }

        return false;
    }

    public static boolean deleteFile(File f) {
        if(!ensureRootDir()) {
            return false;
        }

        if(f != null && f.exists()) {
            return f.delete();
        }

        return false;
    }

    public static void deleteFiles(ArrayList<String> paths) {
        if(paths == null) {
            return;
        }

        for(String path : paths) {
            deleteFile(path);
        }
    }

    public static String getFileName(String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Splits on File.separator. For example, /a/b/c.jpg gives c.jpg, and /a/b/ gives b,
        // because split drops trailing empty strings.
        String[] array = filePath.split(File.separator);
        String fileName = null;
        if(array != null) {
            fileName = array[array.length - 1];
        }
        return fileName;
    }

    /**
     * Checks tempPath, then cropPath, then originPath. Each must be non-empty and exist on disk,
     * and null is returned when none qualifies.
     */
    public static String getExistingDocPath(Doc bookmark) {
        String filePath = null;

        if(!TextUtils.isEmpty(bookmark.tempPath) && new File(bookmark.tempPath).exists()) {
            filePath = bookmark.tempPath;
            LogUtil.debug("FileUtil", "tempPath:" + filePath);
            return  bookmark.tempPath;
        }else if(!TextUtils.isEmpty(bookmark.cropPath) && new File(bookmark.cropPath).exists()) {
            filePath = bookmark.cropPath;
            LogUtil.debug("FileUtil", "cropPath:" + filePath);
            return  bookmark.cropPath;
        }else if(!TextUtils.isEmpty(bookmark.originPath) && new File(bookmark.originPath).exists()) {
            filePath = bookmark.originPath;
            LogUtil.debug("FileUtil", "originPath:" + filePath);
            return  bookmark.originPath;
        }

        LogUtil.debug("FileUtil", "docExistFile:" + filePath);

        return filePath;
    }


    /**
     * Path under the public external storage root; this method does not create it.
     */
    public static String getAppDir(){
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "WordScanner";
    }

    /**
     * Prefers the external cache and falls back to the internal cache; the directory is not
     * created here.
     */
    public static String getCacheAppDir() {
        String dir = null;

        File file = LeApplication.getInstance().getExternalCacheDir();
        if(file == null) {
            file = LeApplication.getInstance().getCacheDir();
        }
        dir = file.getAbsolutePath() + File.separator + "WordScanner";

        return dir;
    }


    /**
     * Rejects empty names and any name containing one of \ / : * ? " < > |, so scan:1 fails and
     * scan_1 passes.
     */
    public static boolean isValidFileName(String fileName) {
        if(TextUtils.isEmpty(fileName)) {
            return false;
        }

        if(fileName.contains("\\") || fileName.contains("/") || fileName.contains(":") || fileName.contains("*")
                || fileName.contains("?") || fileName.contains("\"") || fileName.contains("<") || fileName.contains(">")
                || fileName.contains("|")) {
            return false;
        }

        return true;
    }

    public static String getCameraDirName() {
        return "camera";
    }
}
