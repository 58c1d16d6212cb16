/*
 * Pairs the camera screen with its presenter: Presenter takes raw image bytes and a base name, and
 * View receives the saved file's path.
 */
package com.meltavio.phototoword.camera;

import com.meltavio.phototoword.base.Callback;

/**
 * 合同类用来处理view 和presenter 接口的。
 */
public interface CameraContract {

    /**
     * 接受拍好的照片的activity 接口
     */
    interface View extends Callback<Presenter> {

        void onPhotoFileReady(String path);
    }

    /**
     * CameraPresenter 的接口
     */
    interface Presenter {

        void savePicture(byte[] data, String name);
    }
}
