/*
 * Loads, crops and saves the bitmap for the crop screen. Decoding and the plain crop-and-save run
 * on the io scheduler, and results reach the view on the main thread. Loaded bitmaps go to
 * showBitmap and saved docs to saveDoc, with null standing for a failure in both. cropAndNotify
 * instead drives the fragment's animated crop and writes the final frame itself, so it needs the
 * view to be a CropperFragment.
 */
package com.meltavio.phototoword.cropper;

import android.graphics.Bitmap;

import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.ImageUtil;
import com.meltavio.phototoword.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

public class CropperPresenter implements CropperContract.Presenter{
    private final CropperContract.CropperView cropperView;

    /**
     * Registers itself with the view at construction, so creating the presenter is enough to wire
     * both sides.
     */
    public CropperPresenter(CropperContract.CropperView cropperView) {
        this.cropperView=cropperView;
        cropperView.setPresenter(this);
    }

    @Override
    public void loadBitmap(String path) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> decodeBitmap(path,emitter)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        onBitmapLoaded((Bitmap) o);
                    }
                    public void onBitmapLoaded(Bitmap bitmap){
                        cropperView.showBitmap(bitmap);
                    }
                },e->onLoadError(e));
    }

    /**
     * Applies the EXIF rotation when it is nonzero. If rotating yields a bitmap, the original is
     * recycled; otherwise the original is emitted. A null decode signals an error, and the later
     * onComplete has no effect once onError has ended the stream.
     */
    private static void decodeBitmap(String path, ObservableEmitter<Object> emitter) {
        Bitmap originBitmap = ImageUtil.loadScaledBitmap(path,1080);
        if (originBitmap != null) {
            LogUtil.debug("CropperPresenter", "originBitmap height：" + originBitmap.getHeight() + "\n width:" + originBitmap.getWidth());
            Bitmap rotatedBitmap = null;
            int rotation = ImageUtil.readExifRotation(path);
            if (rotation != 0) {
                rotatedBitmap = ImageUtil.rotateBitmap(originBitmap,rotation);
            }
            if (rotatedBitmap != null) {
                originBitmap.recycle();
            }
            emitter.onNext(rotatedBitmap==null? originBitmap:rotatedBitmap);
        }else{
            emitter.onError(new Throwable());
        }
        emitter.onComplete();
    }

    private void onLoadError(Throwable throwable) {
        cropperView.showBitmap(null);
    }

    @Override
    public void cropAndSave(CropImageView cropImageView,Doc doc,int rotate) {
        Observable.create((ObservableOnSubscribe<Object>) emitter ->saveCropInBackground(cropImageView,rotate,doc,emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        onSaved((Doc) o);
                    }
                    public void onSaved(Doc doc){
                        cropperView.saveDoc(doc);
                    }
                }, e->onSaveError(e));
    }

    private void saveCropInBackground(CropImageView cropImageView, int rotate, Doc doc, ObservableEmitter<Object> emitter) {
        // When cropImageView.canRightCrop() is false, nothing is written and only completion is signalled.
        if (cropImageView.canRightCrop()){
            Bitmap cropBitmap = cropImageView.crop();
            // The total turn is the view's angle plus the extra rotate; for example, 90 with 0
            // gives 90. A total of zero skips rotation.
            rotate = cropImageView.getRotateAngle() + rotate;
            LogUtil.debug("CropperPresenter", "rotate:" + rotate);
            if (rotate != 0) {
                cropBitmap = ImageUtil.rotateBitmap(cropBitmap,rotate);
            }
            // The output takes the origin file's name with a "crop_" prefix in the camera cache
            // dir, so cropping the same doc again overwrites the earlier file.
            String fileName = FileUtil.getFileName(doc.originPath);
            File cropFile = new File(FileUtil.getCameraCacheDir(), "crop_" + fileName);
            try (FileOutputStream fileOutputStream = new FileOutputStream(cropFile)) {
                cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // The bitmap is recycled only after it has been written out.
                cropBitmap.recycle();
                doc.cropPath = cropFile.getAbsolutePath();
                emitter.onNext(doc);
            } catch (IOException e) {
                LogUtil.logException("CropperPresenter", e);
                // A failed write reaches onSaveError, which reports null.
                emitter.onError(e);
            }
        }
        emitter.onComplete();
    }

    private void onSaveError(Throwable throwable) {
        cropperView.saveDoc(null);
    }

    @Override
    public void cropAndNotify(CropImageView cropImageView,Doc doc,int rotate) {
        if (cropImageView.canRightCrop()) {
            CropperFragment fragment = (CropperFragment) cropperView;
            fragment.mCropView.setCanDrawPL(false);
            fragment.animateCrop(new SmartCropper.a_2() {
                @Override
                public void a(Bitmap newBitmap, boolean ended) {
                    fragment.mCropView.setImageBitmap(newBitmap);
                    if (ended) {
                        int angle = cropImageView.getRotateAngle() + rotate;
                        LogUtil.debug("CropperPresenter", "rotate:" + angle);
                        if (angle != 0) {
                            newBitmap = ImageUtil.rotateBitmap(Bitmap.createBitmap(newBitmap),angle);
                        }
                        String fileName = FileUtil.getFileName(doc.originPath);
                        File cropFile = new File(FileUtil.getCameraCacheDir(), "crop_" + fileName);
                        try (FileOutputStream fileOutputStream = new FileOutputStream(cropFile)) {
                            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            doc.cropPath = cropFile.getAbsolutePath();
                            cropperView.onCropDone(doc);
                        } catch (IOException e) {
                            LogUtil.logException("CropperPresenter", e);
                            cropperView.onCropDone(null);
                        }
                    }
                }
            });
        }
    }




}
