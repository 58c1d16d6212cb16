// Stand-in for the CameraView library's view over the device camera, which is a device and not
// rebuilt here. takePicture hands the callbacks the bytes of the JPEG file that the Java system
// property "camera.picture" names (so a run can feed its own photo), else a plain generated frame.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public static final String PICTURE_PROPERTY = "camera.picture";

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean opened;
    private int flash = FLASH_OFF;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        opened = false;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    /**
     * This stub only stores the mode; the library passes it on to the camera.
     */
    public void setFlash(int flash) {
        this.flash = flash;
    }

    /**
     * Unlike the library, no camera is used: the bytes come from capture() and reach every
     * callback in one posted main-thread message. A call while closed does nothing.
     */
    public void takePicture() {
        if (!opened) {
            return;
        }
        final byte[] data = capture();
        main.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onPictureTaken(CameraView.this, data);
            }
        });
    }

    private static byte[] capture() {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path != null && new File(path).isFile()) {
            try {
                return Files.readAllBytes(new File(path).toPath());
            } catch (Exception ignored) {
                // falls back to the generated frame
            }
        }
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
