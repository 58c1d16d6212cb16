/*
 * Pairs a view and a presenter for the album picker: the view receives album lists, change notices
 * and save results, and the presenter loads albums, tracks picks and stops loading.
 */
package com.meltavio.phototoword.album;

import android.content.Context;

import com.meltavio.phototoword.base.Callback;
import com.meltavio.phototoword.comom.Doc;

import java.util.ArrayList;
import java.util.List;

public interface AlbumContract {

  interface AlbumView extends Callback<AlbumPresenter> {

    void showAlbums(List<Album> albums);

    public void notifyDataChanged();

    void onSaveResult(ArrayList<Doc> results);
  }

  interface AlbumPresenter {

    void loadAlbums(Context context, AlbumView view);

    void selectPhoto(Photo photo);

    void deselectPhoto(Photo photo);

    void stopLoading();
  }
}
