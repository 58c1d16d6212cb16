/*
 * Looks up the three views in the fragment's layout and stores them in its fields, failing when a
 * required view is missing. unbind nulls those fields and forgets the fragment.
 */
package com.meltavio.phototoword.cropper;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropperFragment_ViewBinding implements Unbinder {
  private CropperFragment target;

  public CropperFragment_ViewBinding(CropperFragment target, View source) {
    this.target = target;

    target.mCropView = Utils.findRequiredViewAsType(source, R.id.crop_iv, "field 'mCropView'", CropImageView.class);
    target.mCropTrim = Utils.findRequiredViewAsType(source, R.id.enlarge_size, "field 'mCropTrim'", ImageView.class);
    target.mCropRotate = Utils.findRequiredView(source, R.id.rotate_img, "field 'mCropRotate'");
  }

  @Override
  public void unbind() {
    CropperFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropView = null;
    target.mCropTrim = null;
    target.mCropRotate = null;
  }
}
