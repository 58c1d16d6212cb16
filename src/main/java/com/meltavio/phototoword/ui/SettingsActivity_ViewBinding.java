/*
 * Connects SettingsActivity's views in the form of ButterKnife's generated bindings. The
 * constructor looks up four views by id and stores them in the activity's fields. It then gives
 * three layouts click listeners that call the activity's page-opening methods, and keeps those
 * three views so unbind can reach them. unbind clears the fields and listeners and may run only
 * once: a second call throws.
 */
package com.meltavio.phototoword.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View aboutView;
  private View sizeView;
  private View marginView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing id or a view of another type fails here, with the quoted field
    // name in the error message.
    target.mSize = Utils.findRequiredViewAsType(source, R.id.pdf_size_title, "field 'mSize'", TextView.class);
    target.mMarginse = Utils.findRequiredViewAsType(source, R.id.pdf_mse_title, "field 'mMarginse'", TextView.class);
    target.mStartSwitch = Utils.findRequiredViewAsType(source, R.id.open_builtin_crop, "field 'mStartSwitch'", SwitchCompat.class);
    target.notificationBarSwitch = Utils.findRequiredViewAsType(source, R.id.baidu_translate_switch, "field 'notificationBarSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.setting_about_layout, "method 'forwardAboutPage'");
    aboutView = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a fast double
    // tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwardAboutPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_size_layout, "method 'forwarSizepage'");
    sizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwarSizepage();
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_mse_layout, "method 'forwarMarginsePage'");
    marginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwarMarginsePage();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the null check above throws on any later call.
    this.target = null;

    target.mSize = null;
    target.mMarginse = null;
    target.mStartSwitch = null;
    target.notificationBarSwitch = null;

    aboutView.setOnClickListener(null);
    aboutView = null;
    sizeView.setOnClickListener(null);
    sizeView = null;
    marginView.setOnClickListener(null);
    marginView = null;
  }
}
