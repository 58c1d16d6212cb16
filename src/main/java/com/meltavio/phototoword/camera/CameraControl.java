package com.meltavio.phototoword.camera;

interface CameraControl {

    /**
     * 设置拍照回调
     * set pic call back
     */
    void setPictureCallback(PictureCallback pictureCallback);

    void takePicture();

    /**
     * As CameraActivity uses it, 1 turns the flash on and 0 turns it off.
     */
    void setFlashMode(int flashMode);
}
