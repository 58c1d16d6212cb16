/*
 * Connects CameraActivity's annotated fields to views in a given root. The constructor looks up
 * each id in source and assigns the view to the matching field, and unbind clears those fields and
 * can run only once.
 */
package com.meltavio.phototoword.camera;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  /**
   * Each lookup fails at once if the id is missing or the view has the wrong type, so the layout
   * must contain all nine views.
   */
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.mTakePicView = Utils.findRequiredViewAsType(source, R.id.take_picture, "field 'mTakePicView'", ImageView.class);
    target.mTakenView = Utils.findRequiredViewAsType(source, R.id.taken_pic, "field 'mTakenView'", AppCompatImageView.class);
    target.mNumberView = Utils.findRequiredViewAsType(source, R.id.pic_number_view, "field 'mNumberView'", TextView.class);
    target.mOCRView = Utils.findRequiredViewAsType(source, R.id.ocr_view, "field 'mOCRView'", LinearLayout.class);
    target.mSingleView = Utils.findRequiredViewAsType(source, R.id.single_view, "field 'mSingleView'", LinearLayout.class);
    target.mBatchView = Utils.findRequiredViewAsType(source, R.id.batch_view, "field 'mBatchView'", LinearLayout.class);
    target.mLightView = Utils.findRequiredViewAsType(source, R.id.light_setting, "field 'mLightView'", ImageView.class);
    // Looked up as a plain View, with no type check, to match the field's declared type.
    target.mSaveView = Utils.findRequiredView(source, R.id.camera_save_doc, "field 'mSaveView'");
    target.mCloseView = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'mCloseView'", ImageView.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTakePicView = null;
    target.mTakenView = null;
    target.mNumberView = null;
    target.mOCRView = null;
    target.mSingleView = null;
    target.mBatchView = null;
    target.mLightView = null;
    target.mSaveView = null;
    target.mCloseView = null;
  }
}
