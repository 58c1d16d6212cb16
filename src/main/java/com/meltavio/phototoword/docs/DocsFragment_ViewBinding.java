/*
 * Binds the fragment's four view fields and its two bottom-bar click handlers to views found by
 * id, and undoes this on unbind. Every lookup is required, so a missing id fails at bind time. The
 * clicks go through debouncing listeners, which filter rapid repeat taps on back or delete.
 */
package com.meltavio.phototoword.docs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;

public class DocsFragment_ViewBinding implements Unbinder {
  private DocsFragment target;

  private View bottomBackView;

  private View bottomDeleteView;

  public DocsFragment_ViewBinding(final DocsFragment target, View source) {
    this.target = target;

    View view;
    target.mDataView = Utils.findRequiredViewAsType(source, R.id.documents_data, "field 'mDataView'", RecyclerView.class);
    target.mBottomBarView = Utils.findRequiredView(source, R.id.docs_bottombar, "field 'mBottomBarView'");
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.docs_bottombar_count, "field 'mCountView'", TextView.class);
    target.mEmptyBgView = Utils.findRequiredView(source, R.id.empty_bg_layout, "field 'mEmptyBgView'");
    view = Utils.findRequiredView(source, R.id.docs_bottombar_back, "method 'clickBottomBack'");
    bottomBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBottomBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.docs_bottombar_delete, "method 'clickBottomDelete'");
    bottomDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBottomDelete();
      }
    });
  }

  @Override
  public void unbind() {
    DocsFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataView = null;
    target.mBottomBarView = null;
    target.mCountView = null;
    target.mEmptyBgView = null;

    // Removing the listeners keeps the views from still referring to the fragment through them.
    bottomBackView.setOnClickListener(null);
    bottomBackView = null;
    bottomDeleteView.setOnClickListener(null);
    bottomDeleteView = null;
  }
}
