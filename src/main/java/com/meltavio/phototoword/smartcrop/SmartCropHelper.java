package com.meltavio.phototoword.smartcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Finds a document's corners off the main thread and always answers on it.
 */
public class SmartCropHelper {

    public SmartCropHelper(Context context) {
        SmartCropper.buildImageDetector(context);
    }

    /**
     * Calls back with x,y pairs: top-left, top-right, bottom-right, bottom-left; null when the
     * detection failed.
     */
    public void detect(final Bitmap bitmap, final DetectCallback callback) {
        Observable.fromCallable(() -> toArray(SmartCropper.scan(bitmap)))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onDetected, error -> callback.onDetected(null));
    }

    private static float[] toArray(Point[] points) {
        float[] result = new float[8];
        for (int i = 0; i < 4; i++) {
            result[2 * i] = points[i].x;
            result[2 * i + 1] = points[i].y;
        }
        return result;
    }

    public interface DetectCallback {
        void onDetected(float[] points);
    }
}
