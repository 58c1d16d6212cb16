package com.meltavio.phototoword;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.meltavio.phototoword.comom.Doc;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared helpers for the tests: rows and image files made for the purpose, and waiting for work
 * that the app hands to background threads.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Robolectric reports no external storage by default; a phone has it mounted.
     */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Runs main-looper work until the condition holds, giving background threads time between
     * rounds; fails after about twenty seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Lets pending main-looper and background work settle for a while.
     */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static File jpeg(File dir, String name, int width, int height, int color) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Inserts one page of a document and returns it.
     */
    public static Doc page(String folder, long createTime, long position, File image) {
        Doc doc = new Doc(null, folder, createTime, position, image.getAbsolutePath(), image.getAbsolutePath(), 1);
        LeApplication.getInstance().getDatabase().getDocDao().insert(doc);
        return doc;
    }

    public static List<Doc> rows() {
        return LeApplication.getInstance().getDatabase().getDocDao().loadAll();
    }

    /**
     * Points the strategy stand-in at a store holding this JSON.
     */
    public static void strategyStore(String json) throws Exception {
        File file = new File(cacheDir(), "strategy.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("strategy.store", file.getAbsolutePath());
    }

    public static File cacheDir() {
        return new File(LeApplication.getInstance().getExternalCacheDir(), "test");
    }
}
