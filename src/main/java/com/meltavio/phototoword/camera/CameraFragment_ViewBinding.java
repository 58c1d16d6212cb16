/*
 * Connects CameraFragment's camera view, background, focus and OCR loading views to the root view
 * by id. unbind clears them and cannot be called twice.
 */
package com.meltavio.phototoword.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.cameraview.CameraView;
import com.meltavio.phototoword.R;

public class CameraFragment_ViewBinding implements Unbinder {
  private CameraFragment target;

  public CameraFragment_ViewBinding(CameraFragment target, View source) {
    this.target = target;

    // Throws if R.id.camera is missing or is not a CameraView.
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", CameraView.class);
    // The other three are looked up as plain Views, with no type check.
    target.mBgView = Utils.findRequiredView(source, R.id.take_pic_bg, "field 'mBgView'");
    target.mFocusView = Utils.findRequiredView(source, R.id.area_iv, "field 'mFocusView'");
    target.mOcrLoadingView = Utils.findRequiredView(source, R.id.translate_loading, "field 'mOcrLoadingView'");
  }

  @Override
  public void unbind() {
    CameraFragment target = this.target;
    // target becomes null after the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.mBgView = null;
    target.mFocusView = null;
    target.mOcrLoadingView = null;
  }
}
