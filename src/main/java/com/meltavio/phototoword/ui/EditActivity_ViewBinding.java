/*
 * Binds EditActivity's three view fields to views found in the given root, and clears them again
 * on unbind. The constructor looks up filter_view, crop_view and titlebar and fails if one is
 * missing or of the wrong type. unbind nulls the fields and throws IllegalStateException when
 * called a second time.
 */
package com.meltavio.phototoword.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.view.TopBar;

public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  public EditActivity_ViewBinding(EditActivity target, View source) {
    this.target = target;

    target.mFilterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'mFilterView'", ImageView.class);
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mCropView'", ImageView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTopBar'", TopBar.class);
  }

  @Override
  public void unbind() {
    EditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterView = null;
    target.mCropView = null;
    target.mTopBar = null;
  }
}
