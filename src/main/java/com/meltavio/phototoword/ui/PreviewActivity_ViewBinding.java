/*
 * Connects the activity's view fields to the views in its layout by id when constructed, and
 * clears them again on unbind. Each lookup is required, so a missing view fails at bind time with
 * an error naming the field, and the typed lookups also check the view's class.
 */
package com.meltavio.phototoword.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.view.LeRecyclerView;
import com.meltavio.phototoword.view.TopBar;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pre_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mEdit = Utils.findRequiredView(source, R.id.edit_pre, "field 'mEdit'");
    target.mOCR = Utils.findRequiredView(source, R.id.ocr_pre, "field 'mOCR'");
    target.mDeleteView = Utils.findRequiredView(source, R.id.delete_preview, "field 'mDeleteView'");
    target.mWhichPage = Utils.findRequiredViewAsType(source, R.id.which_page, "field 'mWhichPage'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.pre_listview, "field 'mListView'", LeRecyclerView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTopBar'", TopBar.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", FrameLayout.class);
    target.mOcrLoadingView = Utils.findRequiredView(source, R.id.translate_loading, "field 'mOcrLoadingView'");
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // unbind may run only once: the target is cleared first, and a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mEdit = null;
    target.mOCR = null;
    target.mDeleteView = null;
    target.mWhichPage = null;
    target.mListView = null;
    target.mTopBar = null;
    target.loadingView = null;
    target.mOcrLoadingView = null;
  }
}
