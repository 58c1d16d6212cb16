/*
 * Splits the crop screen into a view and a presenter. The presenter loads and crops bitmaps, then
 * calls the view back to show the image, report a finished crop or save the doc.
 */
package com.meltavio.phototoword.cropper;

import android.graphics.Bitmap;

import com.meltavio.phototoword.base.Callback;
import com.meltavio.phototoword.comom.Doc;

import me.pqpo.smartcropperlib.view.CropImageView;

public interface CropperContract {
    interface CropperView extends Callback<Presenter> {
        void showBitmap(Bitmap bitmap);
        void onCropDone(Doc doc);
        void saveDoc(Doc doc);
    }
    interface Presenter {
        void loadBitmap(String path);
        void cropAndNotify(CropImageView cropImageView, Doc doc,int rotate);
        void cropAndSave(CropImageView cropImageView,Doc doc,int rotate);
    }
}
