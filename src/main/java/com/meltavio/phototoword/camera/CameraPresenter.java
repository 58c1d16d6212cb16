/*
 * Saves a captured JPEG to the camera cache directory on an I/O thread and reports the result to
 * the view on the main thread. A successful write gives the absolute file path; any failure gives
 * the view a null path instead. Whether the write worked is decided by the file existing
 * afterwards.
 */
package com.meltavio.phototoword.camera;

import android.util.Log;

import com.meltavio.phototoword.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 负责用presenter来处理拍照，然后返回path 给CameraActivity 。省的Activity 中代码量过大。
 */
class CameraPresenter implements CameraContract.Presenter {

  private final String mTag = getClass().getSimpleName();

  private final CameraContract.View mView;

  /**
   * Registering through setPresenter means creating the presenter is enough to connect it; the
   * view keeps the only reference.
   */
  public CameraPresenter(CameraContract.View view) {
    mView = view;
    mView.setPresenter(this);
  }

  @Override
  public void savePicture(final byte[] data, final String name) {
    // writeFile runs on the io scheduler and results come back on the Android main thread, so
    // onPhotoFileReady can update views directly.
    Observable
        .create(
            (ObservableOnSubscribe<String>)
                emitter -> {
                  writeFile(name, data, emitter);
                })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(path -> notifyFileSaved(path), error -> notifySaveFailed(error));
  }

  /**
   * 写入file 到缓存
   */
  private void writeFile(String name, byte[] data, ObservableEmitter emitter) {
    File pictureCacheDir =
            FileUtil.getCameraCacheDir();
    // The ".jpg" extension is added here, so callers pass only the base name.
    File file = new File(pictureCacheDir, name + ".jpg");
    // An older file with the same name is removed first, so a repeated name such as the OCR one
    // replaces the previous picture.
    if (file.exists()) {
      file.delete();
    }
    OutputStream os = null;
    try {
      os = new FileOutputStream(file);
      os.write(data);
      os.close();
    } catch (IOException e) {
      // The failure is only logged here; the caller learns of it through onError below.
      Log.w(mTag, "Cannot write to " + file, e);
      // An incomplete file is removed, so the failure is reported below.
      file.delete();
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          // Ignore
        }
      }

      if (file.exists()) {
        Log.d(mTag, "file path:" + file.getAbsolutePath() + "\n file exist:" + file.exists());
      }
    }

    // Success is judged by the file existing: a failed write has deleted it.
    if (file.exists()) {
      emitter.onNext(file.getAbsolutePath());
    } else {
      // Sends an error with no message, which subscribe passes on to notifySaveFailed.
      emitter.onError(new Throwable());
    }
  }

  private void notifyFileSaved(String path) {
    mView.onPhotoFileReady(path);
  }

  private void notifySaveFailed(Throwable error) {
    // The error itself is dropped; a null path is the failure signal that onPhotoFileReady checks
    // for.
    mView.onPhotoFileReady(null);
  }
}
