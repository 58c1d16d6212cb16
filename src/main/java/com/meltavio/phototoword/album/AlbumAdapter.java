/*
 * Shows the photos of one album in a grid, loading each one with Glide as a square thumbnail with
 * rounded corners. Tapping a cell flips the Photo's selected flag and reports it to the presenter.
 * The presenter renumbers the selection and calls back through the view to refresh the whole list.
 * bind then shows either the order number or the unselected mark once the image has loaded.
 */
package com.meltavio.phototoword.album;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.meltavio.phototoword.GlideHelper;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

  List<Photo> items;
  AlbumContract.AlbumPresenter listener;
  /**
   * Three equal columns across the screen width minus 20 pixels, by integer division; a 1080-pixel
   * screen gives (1080 - 20) / 3 = 353.
   */
  int itemSize = (DisplayUtil.getScreenWidth(LeApplication.getInstance()) - 20) / 3;
  RequestOptions gridOptions = new RequestOptions().override(itemSize, itemSize);
  RequestOptions cornerOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(10));

  public AlbumAdapter(AlbumContract.AlbumPresenter listener, Album album) {
    this.listener = listener;
    setAlbum(album);
  }

  public void setAlbum(Album album) {
    // A null album gives an empty list; otherwise the adapter holds the album's own photos list,
    // not a copy, so rebuilding that list changes what is shown.
    this.items = album == null ? new ArrayList<>() : album.photos;
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_photo, parent, false);
    ViewHolder h = new ViewHolder(v);
    // Binding runs after construction and fills unselectView and selectText, so bind can use them,
    // and it hooks the image click.
    ButterKnife.bind(h, v);
    return h;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  /**
   * Non-static so it can read the adapter's Glide options and the presenter listener.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    @BindView(R.id.item_album_photo_unselect)
    ImageView unselectView;
    @BindView(R.id.item_album_photo_select)
    TextView selectText;

    Photo photo;
    View rootView;

    public ViewHolder(View itemView) {
      super(itemView);
      rootView = itemView;
      imageView = (ImageView) itemView.findViewById(R.id.item_album_photo_image_view);
      GlideHelper.with(itemView)
          .load(R.drawable.placeholder_big)
          .apply(gridOptions)
          .apply(cornerOptions)
          .into(imageView);
    }

    void bind(Photo photo) {
      this.photo = photo;
      // Both markers stay hidden until the image is ready, because updateSelection runs only from
      // onResourceReady; a failed load leaves them hidden.
      selectText.setVisibility(View.INVISIBLE);
      unselectView.setVisibility(View.INVISIBLE);
      GlideHelper.with(rootView)
          .load(photo.path)
          .apply(gridOptions)
          .apply(cornerOptions)
          .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

              // Returning false lets Glide go on to put the result or the error into the target.
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
              updateSelection();
              return false;
            }
          })
          .into(imageView);
      // Orders of three digits, such as 100, get text size 12 instead of 15.
      if (photo.selectOrder > 99) {
        selectText.setTextSize(12);
      } else {
        selectText.setTextSize(15);
      }
      selectText.setText(String.valueOf(photo.selectOrder));
    }

    @OnClick({R.id.item_album_photo_image_view})
    void onClick() {
      // The flag is flipped here first; selectPhoto sets it true again, while deselectPhoto clears
      // it and renumbers the remaining photos.
      this.photo.selected = !this.photo.selected;
      if (this.photo.selected) {
        listener.selectPhoto(photo);
      } else {
        listener.deselectPhoto(photo);
      }
    }

    private void updateSelection() {
      if (photo.selected) {
        selectText.setVisibility(View.VISIBLE);
        unselectView.setVisibility(View.INVISIBLE);
      } else {
        selectText.setVisibility(View.INVISIBLE);
        unselectView.setVisibility(View.VISIBLE);
      }
    }
  }
}
