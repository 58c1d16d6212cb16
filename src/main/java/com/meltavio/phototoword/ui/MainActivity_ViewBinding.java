/*
 * Wires up MainActivity's views: main_bridge is looked up into mBridgeView, and clicks on
 * main_camera go to clickCamera through a debouncing listener. unbind reverses this and may run
 * only once.
 */
package com.meltavio.phototoword.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View mainCameraView;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id.
    target.mBridgeView = Utils.findRequiredView(source, R.id.main_bridge, "field 'mBridgeView'");
    view = Utils.findRequiredView(source, R.id.main_camera, "method 'clickCamera'");
    mainCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCamera();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled just below, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeView = null;

    mainCameraView.setOnClickListener(null);
    mainCameraView = null;
  }
}
