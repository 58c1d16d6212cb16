/*
 * Binds AlbumSelectActivity's checkBox and topBar fields to their layout views and forwards
 * checked-change events on the crop box to cropSelect. unbind reverses this, clearing the fields
 * and the listener.
 */
package com.meltavio.phototoword.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.view.TopBar;

public class AlbumSelectActivity_ViewBinding implements Unbinder {
  private AlbumSelectActivity target;

  private View cropView;

  public AlbumSelectActivity_ViewBinding(final AlbumSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no album_select_crop view. The description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.album_select_crop, "field 'checkBox' and method 'cropSelect'");
    target.checkBox = Utils.castView(view, R.id.album_select_crop, "field 'checkBox'", CheckBox.class);
    // The view is kept so unbind can remove its listener later.
    cropView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The checked argument is ignored, and cropSelect toggles its own flag.
        target.cropSelect();
      }
    });
    target.topBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'topBar'", TopBar.class);
  }

  @Override
  public void unbind() {
    AlbumSelectActivity target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.topBar = null;

    ((CompoundButton) cropView).setOnCheckedChangeListener(null);
    cropView = null;
  }
}
