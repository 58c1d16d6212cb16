/*
 * Wires an AlbumAdapter.ViewHolder to its item layout: the constructor fills the unselectView and
 * selectText fields and routes clicks on the image view to the holder's onClick through a
 * debouncing listener. unbind clears those fields and the listener, and a second call throws
 * IllegalStateException because target is already null.
 */
package com.meltavio.phototoword.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;

public class AlbumAdapter$ViewHolder_ViewBinding implements Unbinder {

  private AlbumAdapter.ViewHolder target;

  private View clickSource;

  public AlbumAdapter$ViewHolder_ViewBinding(final AlbumAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.unselectView = Utils.findRequiredViewAsType(source,
        R.id.item_album_photo_unselect, "field 'unselectView'",
        ImageView.class);
    target.selectText = Utils.findRequiredViewAsType(source,
        R.id.item_album_photo_select, "field 'selectText'",
        TextView.class);
    // This lookup serves only the click; the holder finds the same view on its own for loading
    // images.
    clickSource = Utils.findRequiredView(source,
        R.id.item_album_photo_image_view, "method 'onClick'");
    clickSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumAdapter.ViewHolder target = this.target;
    if (target != null) {
      this.target = null;

      target.unselectView = null;
      target.selectText = null;

      clickSource.setOnClickListener(null);
      clickSource = null;
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
