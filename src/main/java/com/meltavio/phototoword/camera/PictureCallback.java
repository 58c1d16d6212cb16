package com.meltavio.phototoword.camera;

/**
 * The bytes are written as-is to a .jpg file by the presenter.
 */
public interface PictureCallback {

  /**
   * 拍好照片的回调
   * Called when picture is taken.
   */
  void onPictureTaken(byte[] data);
}
