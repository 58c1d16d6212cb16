/*
 * Fills the fragment's recyclerView field from the inflated layout; unbind sets it back to null,
 * and a second unbind throws IllegalStateException.
 */
package com.meltavio.phototoword.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;

public class AlbumFragment_ViewBinding implements Unbinder {

  private AlbumFragment target;

  public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source,
        R.id.album_gallery, "field 'recyclerView'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    if (target != null) {
      this.target = null;

      // AlbumFragment's null checks on recyclerView see this cleared value.
      target.recyclerView = null;
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
