/*
 * Reads image folders from the media store into Album objects, keeps the photos the user picks in
 * pick order, and turns picked photos into saved Doc rows. loadAlbums and saveSelected do their
 * work on an io thread and deliver results to the view on the main thread. The loading flag is set
 * by loadAlbums and cleared by stopLoading, and it decides whether a finished query still reaches
 * the view. selectPhoto and deselectPhoto both edit the ordered selectedPhotos list.
 */
package com.meltavio.phototoword.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.text.TextUtils;

import com.lowagie.text.PageSize;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.filter.FilterPresets;
import com.meltavio.phototoword.util.DateUtil;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.ImageUtil;
import com.meltavio.phototoword.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumPresenterImpl implements AlbumContract.AlbumPresenter {

  private final AlbumContract.AlbumView view;
  private final String logTag = getClass().getSimpleName();

  private ImageFileFilter fileFilter = new ImageFileFilter();

  private boolean loading = false;

  /**
   * List order is pick order, and each Photo's selectOrder is its 1-based index here.
   */
  private List<Photo> selectedPhotos;

  public AlbumPresenterImpl(AlbumContract.AlbumView view) {
    this.view = view;
    this.view.setPresenter(this);
    this.selectedPhotos = new ArrayList<>();
  }

  @Override
  public void stopLoading() {
    loading = false;
  }

  @Override
  public void selectPhoto(Photo photo) {
    photo.selected = true;
    selectedPhotos.add(photo);
    // The order is taken after the add, so the first pick gets 1 and the second gets 2.
    photo.selectOrder = selectedPhotos.size();
    view.notifyDataChanged();
  }

  @Override
  public void deselectPhoto(Photo photo) {
    // The match is by path. Once found, the loop steps back one index so the photo that slid into
    // that slot is visited, and every later photo gets its new index plus one. With A, B and C at
    // orders 1, 2 and 3, deselecting B keeps A at 1 and sets C to 2.
    boolean flag = false;
    for (int i = 0; i < selectedPhotos.size(); i++) {
      if (!flag) {
        if (selectedPhotos.get(i).path.equals(photo.path)) {
          photo.selected = false;
          photo.selectOrder = 0;
          selectedPhotos.remove(photo);
          flag = true;
          --i;
        }
      } else {
        selectedPhotos.get(i).selectOrder = i + 1;
      }
    }
    view.notifyDataChanged();
  }

  // 返回所有已选的图片
  public List<Photo> getSelectedPhotos() {

    // The returned list is new, but it holds the same Photo objects as selectedPhotos.
    ArrayList<Photo> new_array = new ArrayList<Photo>(selectedPhotos.size());

    // Collections.copy needs a destination whose size is at least the source's size, and capacity
    // alone leaves size 0, so the list is first filled with that many nulls.
    Collections.addAll(new_array, new Photo[selectedPhotos.size()]);

    Collections.copy(new_array, selectedPhotos);

    return new_array;

  }

  /**
   * For each photo with a non-empty path, either the auto filter or plain scaling is applied, then
   * EXIF rotation, and the bitmap is saved to a crop file in the camera cache. All the new Docs
   * are then inserted into the database in one call. With existDoc the docs take its createTime
   * and folderName; without it they share a new folder named "doc " plus the formatted time.
   */
  public void saveSelected(final List<Photo> photos, final Doc existDoc, final boolean autoFilter) {
    Observable.create(new ObservableOnSubscribe<ArrayList<Doc>>() {
      @Override
      public void subscribe(ObservableEmitter<ArrayList<Doc>> e) {

        // Null or empty input emits an empty list, which the view reports as a failed save.
        if (photos == null || photos.size() < 1) {
          e.onNext(new ArrayList<Doc>());
        } else {
          ArrayList<Doc> docs = new ArrayList<Doc>();
          long now = System.currentTimeMillis();
          String nowStr = DateUtil.formatDayTime(now);
          // Positions count down from now plus the photo count, one per saved doc; with now 1000
          // and three photos the docs get 1003, 1002 and 1001, and photos with an empty path do
          // not use a number.
          long doc_id = System.currentTimeMillis() + photos.size();
          for (Photo photo : photos) {
            if (TextUtils.isEmpty(photo.path)) {
              continue;
            }
            Doc doc = new Doc();
            doc.originPath = photo.path;
            if (existDoc == null) {
              doc.createTime = now;
              doc.folderName = "doc " + nowStr;
            } else {
              doc.createTime = existDoc.createTime;
              doc.folderName = existDoc.folderName;
            }
            doc.setPosition(doc_id);
            long ts_0 = 0;
            LogUtil.debug(logTag, "autoFilter:" + autoFilter);
            Bitmap scaledBitmap = null;
            if (autoFilter) {
              ts_0 = System.currentTimeMillis();
              scaledBitmap = FilterPresets.applyAutoFilterFromPath(LeApplication.getInstance(), doc.originPath);
              LogUtil.debug(logTag, "autoFilter each:" + (System.currentTimeMillis() - ts_0));
            } else {
              //如果不用自动滤镜，则只进行缩放,应用内显示用一个尺寸即可
              scaledBitmap = ImageUtil.loadScaledBitmap(doc.originPath, (int) PageSize.A3.getRight());
            }
            File cropFile = new File(FileUtil.getCameraCacheDir(), "crop_" + System.currentTimeMillis());
            int orientation = ImageUtil.readExifRotation(doc.originPath);
            Bitmap rotateBitmap = null;
            // Orientation 0 saves the scaled bitmap as it is; otherwise the rotated copy is saved,
            // and both bitmaps are recycled after saving.
            if (orientation != 0) {
              rotateBitmap = ImageUtil.rotateBitmap(scaledBitmap, orientation);
            }
            FileUtil.saveBitmap(cropFile, rotateBitmap == null ? scaledBitmap : rotateBitmap);
            scaledBitmap.recycle();
            if (rotateBitmap != null) {
              rotateBitmap.recycle();
            }
            // If saving left no file, the doc is still stored, but without a cropPath.
            if (cropFile.exists()) {
              LogUtil.debug(logTag, "file exists");
              doc.cropPath = cropFile.getAbsolutePath();
            }
            docs.add(doc);
            doc_id--;
          }
          // Insertion finishes before the list is emitted, so the view receives only docs already
          // written.
          LeApplication.getInstance().getDatabase().getDocDao().insertDocs(docs);
          e.onNext(docs);
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ArrayList<Doc>>() {
          @Override
          public void accept(ArrayList<Doc> docs) {
            onSaved(docs);
          }

          public void onSaved(ArrayList<Doc> results) {
            view.onSaveResult(results);
          }
        });
  }

  @Override
  public void loadAlbums(final Context context, final AlbumContract.AlbumView albumView) {
    // The flag is set before subscribing, so the result is shown unless stopLoading runs before it
    // arrives.
    loading = true;

    Observable.create(new ObservableOnSubscribe<List<Album>>() {
      @Override
      public void subscribe(ObservableEmitter<List<Album>> e) {
        e.onNext(queryAlbums(context));
        e.onComplete();
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<Album>>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(List<Album> albums) {
            onLoaded(albums);
          }

          public void onLoaded(List<Album> albums) {
            if (loading && albumView != null) {
              albumView.showAlbums(albums);
            }
          }

          // Query errors end here, so a failed load leaves the view unchanged.
          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Walks media store images of four MIME types, newest by date taken first. The first image seen
   * in each folder creates that folder's album, so albums appear in the order of their newest
   * image, except that a folder named "Camera" in any letter case is moved to the front. Each
   * album then lists its folder directly through ImageFileFilter instead of using the query rows.
   */
  private List<Album> queryAlbums(Context context) {
    List<Album> albums = new ArrayList<>(); // 相册集
    Uri imageUri = Images.Media.EXTERNAL_CONTENT_URI;
    ContentResolver cr = context.getContentResolver();
    String selection = Images.Media.MIME_TYPE + "=? or "
        + Images.Media.MIME_TYPE + "=? or "
        + Images.Media.MIME_TYPE + "=? or "
        + Images.Media.MIME_TYPE + "=?";
    Cursor cursor = cr.query(imageUri, null, selection, new String[]{"image/jpeg", "image/png", "image/jpg", "image/bmp"}, "datetaken DESC");
    List<String> next = new ArrayList<>(); // 已遍历过的文件夹的路径集合
    // A null cursor gives an empty album list.
    if (cursor == null) {
      return albums;
    }
    while (cursor.moveToNext()) {
      String path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
      File parentFile = new File(path).getParentFile(); // 文件夹
      if (parentFile == null) {
        continue;
      }
      String dirPath = parentFile.getAbsolutePath();
      String dirName = parentFile.getName();

      if (next.contains(dirPath)) { // 如果已存在该文件夹
        continue;
      }
      next.add(dirPath);
      Album album = new Album(dirName, dirPath); // 添加一个相册
      File[] files = parentFile.listFiles(fileFilter); // 获得该文件夹下的所有图片
      if (files == null) {
        continue;
      }
      List<File> tempList = new ArrayList<>(files.length);
      Collections.addAll(tempList, files);
      // Newest modified file first: if file1 was modified at 100 and file2 at 200, the result is 1
      // and file2 goes ahead. Null, missing, unreadable or non-file entries compare as equal.
      Collections.sort(tempList, new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
          if (file1 == null || file2 == null) {
            return 0;
          } else if (!file1.exists() || !file2.exists()) {
            return 0;
          } else if (!file1.canRead() || !file2.canRead()) {
            return 0;
          } else if (file1.isFile() && file2.isFile()) {
            long modif1 = file1.lastModified();
            long modif2 = file2.lastModified();

            if (modif1 == modif2) {
              return 0;
            }

            return modif2 > modif1 ? 1 : -1;
          }
          return 0;
        }
      });
      List<String> singleNames = new ArrayList<>();
      for (File file : tempList) {
        singleNames.add(file.getName());
      }
      album.fileNames.addAll(singleNames);
      if (album.name.equalsIgnoreCase("Camera")) {
        albums.add(0, album);
      } else {
        albums.add(album);
      }
    }
    cursor.close();
    return albums;
  }
}
