/*
 * Hosts the album grid. The presenter must be attached through setPresenter before the view is
 * created, because initGallery hands it to the adapter as the click listener. Each onResume loads
 * albums again, and the results come back through showAlbums, which builds photos, shows the first
 * album and fills the host activity's spinner. onSaveResult either reports failure or, when the
 * screen was opened from main, opens the first saved doc before finishing.
 */
package com.meltavio.phototoword.album;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.base.BaseFragment;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.docs.DocChildrenActivity;
import com.meltavio.phototoword.system.LeIntent;
import com.meltavio.phototoword.ui.AlbumSelectActivity;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumContract.AlbumView {

  Unbinder unbinder;
  @BindView(R.id.album_gallery)
  RecyclerView recyclerView;

  AlbumAdapter adapter;

  AlbumContract.AlbumPresenter presenter;
  List<Album> albums;
  private boolean fromMain;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_album, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Missing arguments count as not opened from the main screen.
    fromMain = getArguments() != null && getArguments().getBoolean("orgin_from_main");
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initGallery();
  }

  private void initGallery() {
    if (recyclerView == null) {
      LogUtil.error(tag, "initGallery: recyclerView is null.Ignore it.");
      return;
    }
    // Three columns match the divisor AlbumAdapter uses for each cell's width.
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
        3,
        RecyclerView.VERTICAL,
        false);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new AlbumAdapter(presenter, null);
    recyclerView.setAdapter(adapter);
  }

  /**
   * The guards cover calls that arrive before initGallery has run or after the bindings are
   * cleared.
   */
  private void showGallery(Album album) {
    if (recyclerView == null) {
      LogUtil.error(tag, "showGalerry: recyclerView is null.Ignore it.");
      return;
    }
    if (adapter == null) {
      LogUtil.error(tag, "showGalerry: adapter is null.Ignore it.");
      return;
    }
    adapter.setAlbum(album);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every resume rebuilds all Photo objects from a fresh media query.
    loadAlbums();
  }

  public void loadAlbums() {
    presenter.loadAlbums(getContext(), this);
  }

  @Override
  public void notifyDataChanged() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onSaveResult(ArrayList<Doc> results) {
    LogUtil.debug(tag, "Album is saved:" + (results == null || results.size() < 1));

    // The presenter reports a save with nothing in it as an empty list, including when no photos
    // were passed in.
    if (results == null || results.size() < 1) {
      ToastUtil.showLongToast(getActivity(), R.string.save_fail);
    } else {
      if (fromMain) {
        LeIntent intent = new LeIntent(getActivity(), DocChildrenActivity.class);
        intent.putExtra("doc", results.get(0));
        startActivity(intent);
      }
      finishActivity();
    }
  }

  /**
   * index must be within the list last given to showAlbums; before that call albums is null.
   */
  public void showAlbumAt(int index) {
    showGallery(albums.get(index));
  }

  @Override
  public void showAlbums(List<Album> albums) {
    this.albums = albums;
    List<String> names = new ArrayList<>();
    // buildPhotos must run before showGallery, because the adapter uses each album's photos list
    // as it is.
    for (Album album : albums) {
      album.buildPhotos();
      names.add(album.name);
    }
    if (this.albums.size() > 0) {
      showGallery(this.albums.get(0));
      FragmentActivity activity = getActivity();
      if (activity instanceof AlbumSelectActivity) {
        ((AlbumSelectActivity) activity).showSpinner(names.toArray(new String[0]));
      }
    } else {
      showGallery(null);
    }
  }

  @Override
  public void setPresenter(AlbumContract.AlbumPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // stopLoading clears the presenter's loading flag, so an album query still running is dropped
    // when it finishes.
    unbinder.unbind();
    presenter.stopLoading();
  }
}
