/*
 * Shows a document photo in a crop view and turns the user's corner selection into a cropped
 * image. The presenter decodes the photo off the main thread and returns it through showBitmap,
 * which either shows it with a full-image crop or first runs edge detection. Rotation, the adsorb
 * toggle and the animated crop all act on the same view and share rotateAngle, currentBitmap and
 * the cropping flag. animateCrop builds frames on a computation thread and delivers them on the
 * main thread, where the final frame replaces currentBitmap and ends the crop. onCreateView must
 * find a doc, or the screen finishes before any presenter is created.
 */
package com.meltavio.phototoword.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.base.BaseFragment;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.docs.DocChildrenActivity;
import com.meltavio.phototoword.filter.FilterItem;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.preview.PreviewWrapper;
import com.meltavio.phototoword.smartcrop.SmartCropHelper;
import com.meltavio.phototoword.system.LeIntent;
import com.meltavio.phototoword.ui.EditActivity;
import com.meltavio.phototoword.ui.FilterActivity;
import com.meltavio.phototoword.util.AnimationUtil;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.ImageUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.ToastUtil;
import com.meltavio.phototoword.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

public class CropperFragment extends BaseFragment implements View.OnClickListener, CropperContract.CropperView, EditActivity.FragmentListener {
    /**
     * Argument key for the boolean that marks the edit flow; when it is true, the doc comes from
     * the "preview_wrapper" argument instead of "doc".
     */
    public static final String ORIGIN_FROM = "ORIGIN_FROM";

    @BindView(R.id.crop_iv)
    public CropImageView mCropView;

    @BindView(R.id.enlarge_size)
    ImageView mCropTrim;

    @BindView(R.id.rotate_img)
    View mCropRotate;

    /**
     * Set only in the edit flow. onFilterChanged writes the chosen filter into it, and startCrop
     * uses its presence to let a new crop begin while one is already running.
     */
    private PreviewWrapper previewWrapper;
    /**
     * Passed on unchanged to FilterActivity as "from_main".
     */
    private boolean fromMain;
    private Doc doc;
    /**
     * In single mode a finished crop opens the filter screen, and that screen's OK result then
     * finishes this one.
     */
    private boolean singleMode;
    private LoadingDialog loadingView;
    boolean isFromEdit;
    private SmartCropHelper smartCropHelper;
    private CropperContract.Presenter presenter;
    /**
     * Set by onPageChanged so that the next showBitmap skips smart detection and shows the new
     * page with a full-image crop; showBitmap clears it again.
     */
    boolean reloading = false;
    /**
     * True when the height is less than the width, as recorded in showBitmap; it chooses the scale
     * that updateRotationView uses for sideways angles.
     */
    boolean isLandscape = false;
    /**
     * Flipped by the enlarge_size button and passed to setAdsorbMode.
     */
    boolean adsorbEnabled = false;
    /**
     * Crop points saved the first time adsorb mode is enabled, so that disabling it can put them
     * back.
     */
    private Point[] savedCropPoints;
    private CropHandler handler = new CropHandler(this);
    /**
     * Always one of 0, 90, 180 or 270. rotateImage advances it and onPageChanged resets it.
     */
    int rotateAngle = 0;
    /**
     * frameCount when a crop emits a single frame, which is then the final crop result. The
     * animated crop leaves it 0 and its frames are counted where they are handled.
     */
    private int currentFrame =1;
    /**
     * Told each new angle after rotateImage changes it.
     */
    private RotateListener rotateListener;
    /**
     * Number of frames in the animated crop. It is also the value of currentFrame that marks a
     * one-step crop's only frame as final.
     */
    private int frameCount = 12;
    /**
     * True while an animated crop runs. Clearing it, as onDetach does, stops the background frame
     * loop and makes the main-thread handler drop later frames.
     */
    public boolean cropping = false;
    /**
     * The bitmap every crop works on. showBitmap and showFilteredBitmap set it, a copy of the
     * final crop frame replaces it, and restoreBackup puts the saved one back.
     */
    Bitmap currentBitmap;
    /**
     * A copy of currentBitmap and its crop points, taken before a crop that has points, so that
     * restoreBackup can undo that crop.
     */
    Bitmap backupBitmap;
    Point[] backupCropPoints;

    public CropperFragment() {
    }

    /**
     * Reads the arguments, then creates the presenter, loading dialog and detection helper. Each
     * early return finishes the activity and skips creating all three, which is why onViewCreated
     * checks for a presenter before loading.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSate) {
        View root = inflater.inflate(R.layout.fragment_cropper, container, false);
        ButterKnife.bind(this, root);

        Bundle args = getArguments();
        if (args != null) {
            doc = args.getParcelable("doc");
            fromMain = args.getBoolean("from_main", false);
            isFromEdit = args.getBoolean(ORIGIN_FROM,false);
            if (isFromEdit) {
                previewWrapper = args.getParcelable("preview_wrapper");
                if (previewWrapper == null) {
                    LogUtil.warn(tag, "init: wrapper is null, finish");
                    finishActivity();
                    return root;
                }
                // The wrapper's doc replaces any doc given under the "doc" key.
                doc = previewWrapper.doc;
            }
            singleMode = args.getBoolean("single_mode", false);
        }
        if (doc == null) {
            LogUtil.warn(tag, "init: doc is null, finish");
            finishActivity();
            return root;
        }

        // The presenter's constructor also calls setPresenter on this fragment, so the field is
        // set twice with the same object.
        if (presenter == null) {
            presenter = new CropperPresenter(this);
        }

        loadingView=new LoadingDialog(getContext());
        smartCropHelper = new SmartCropHelper(getContext());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        // Without a presenter, onCreateView has already closed the screen.
        if (presenter != null) {
            loadDocImage();
        }
        if (isFromEdit) {
            view.findViewById(R.id.crop_edit_layout).setBackgroundColor(getResources().getColor(R.color.activity_bg_color));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPageChanged(String path) {
        // A new page starts unrotated and unscaled: the view animates from its current angle back
        // to 0, and rotateAngle is reset so the next turn goes to 90.
        int rotate =mCropView.getRotateAngle();
        AnimationUtil.rotateView(mCropView,rotate,0);
        mCropView.setRotateAngle(0);
        mCropView.setScaleX(1);
        mCropView.setScaleY(1);
        rotateAngle =0;
        reloading = true;
        // The EXIF rotation read here is only logged; the presenter reads and applies it again
        // while decoding.
        int rotation = ImageUtil.readExifRotation(path);
        LogUtil.debug(tag,"exifOrientation:" + rotation);
        // Because reloading was set above, showBitmap shows the new page without smart detection.
        presenter.loadBitmap(path);
    }

    /**
     * Loads the doc's existing image file. When getExistingDocPath gives an empty or null path, a
     * not-found toast is shown and the screen finishes instead.
     */
    private void loadDocImage() {
        String path = FileUtil.getExistingDocPath(doc);
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(getActivity(),R.string.file_not_exist);
            finishActivity();
            return;
        }
        presenter.loadBitmap(path);
    }

    private void initViews(View view) {
        mCropTrim.setOnClickListener(this);
        mCropRotate.setOnClickListener(this);
        // The trim controls that toggle adsorb mode are hidden in the edit flow.
        if (isFromEdit) {
            view.findViewById(R.id.trim_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCropDone(Doc doc) {
        LogUtil.debug(tag, "onCropDone");
        if (doc == null) {
            ToastUtil.showToast(getActivity(), R.string.crop_failed);
            return;
        }
        if (singleMode) {
            openFilter(doc);
        } else if (isFromEdit) {
            LogUtil.debug(tag, "isFromEdit:true");
        }
    }

    @Override
    public void saveDoc(Doc doc) {
        LogUtil.debug(tag, "saveDoc");
        try {
            LeApplication.getInstance().getDatabase().getDocDao().insert(doc);
        }catch (Exception e){
            LogUtil.debug(tag,e.toString());
        }

        LeIntent intent = new LeIntent(getSafeActivity(), DocChildrenActivity.class);
        intent.putExtra("doc",doc);
        intent.putExtra("show_rating",true);
        startActivity(intent);
        setResultCode(Activity.RESULT_OK);
        finishActivity();
    }


    /////////////////////////////界面相关

    @Override
    public void showBitmap(Bitmap bitmap) {
        if (bitmap==null) {
            LogUtil.debug(tag,"bitmap is null,zoom failed");
            return;
        }

        LogUtil.debug(tag, "originBitmap height：" + bitmap.getHeight() + "\n width:" + bitmap.getWidth());
        isLandscape = bitmap.getHeight() < bitmap.getWidth();
        currentBitmap = bitmap;
        // Detection is skipped for a page reload, for a doc that has a tempPath, or when the
        // open_smart_crop preference, which defaults to true, is off. In those cases the whole
        // image becomes the crop.
        if (reloading || !TextUtils.isEmpty(this.doc.tempPath) || !AppPreferences.getInstance().getBoolean("open_smart_crop", true)) {
            // 如果关闭了智能裁剪，不做智能裁剪
            mCropView.setImageBitmap(bitmap);
            mCropView.setFullImgCrop();

            if (reloading) {
                reloading = false;
            }
        } else {
            LogUtil.debug(tag, "smart crop");
            // The dialog is shown only while an activity is attached; detection still runs without
            // it.
            if (getSafeActivity() != null) {
                loadingView.show(1);
            }
            // The dialog is dismissed only once detection calls back with its points.
            smartCropHelper.detect(bitmap, new SmartCropHelper.DetectCallback() {
                @Override
                public void onDetected(float[] points) {
                    loadingView.dismiss();
                        mCropView.a(bitmap, points);
                }
            });
        }
    }

    ///////////////////跳转

    private void openFilter(Doc doc){
        Analytics.getInstance().logEvent("cemera_single_filter");
        LeIntent intent = new LeIntent(getActivity(), FilterActivity.class);
        intent.putExtra("single_mode", true);
        intent.putExtra("doc", doc);
        intent.putExtra("from_main", fromMain);
        startActivityForResult(intent,100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 100 in single mode closes this screen, and it passes
        // RESULT_OK up so that the activity ends too.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) { // 在Filter拍照完全流程结束了
            if (singleMode) {
                setResultCode(Activity.RESULT_OK); // 通知activity结束
                finishActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /////////////////////////////界面交互部分

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enlarge_size:
                Analytics.getInstance().logEvent("cemera_single_cropcoordinate");
                adsorbEnabled = !adsorbEnabled;
                if (adsorbEnabled) {
                    mCropTrim.setImageResource(R.drawable.icon_adsorb);
                }else{
                    mCropTrim.setImageResource(R.drawable.icon_trim_all);
                }
                setAdsorbMode(adsorbEnabled);
                break;
            case  R.id.rotate_img:
                LogUtil.debug(tag, "crop cancel");
                rotateImage(); // 基于传进来的图作角度处理
        }
    }

    @Override
    public void onFilterChanged(FilterItem filter) {
        if (previewWrapper != null) {
            previewWrapper.filter = filter;
        }
    }

    @Override
    public void onPreviewChanged(PreviewWrapper previewWrapper) {
    }

    /**
     * A filtered bitmap replaces currentBitmap and resets the crop to the whole image; a null
     * bitmap is ignored.
     */
    public void showFilteredBitmap(Bitmap bitmap) {
        LogUtil.debug(tag, "filterImg: ");
        if (bitmap != null) {
            currentBitmap = bitmap;
            mCropView.setImageBitmap(bitmap);
            mCropView.setFullImgCrop();
        }
    }



    //////////////////////////////交互相关



    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     * 旋转角度变化时回调
     */
    public interface RotateListener {
        void onRotate(int angle);
    }

    public Bitmap getBitmap(){
        return currentBitmap;
    }


    /**
     * Enabling takes a snapshot of the user's points once, then calls mCropView.setFullImgCrop(). Disabling
     * restores that snapshot. The snapshot is never cleared, so every later disable returns to the
     * first one.
     */
    public void setAdsorbMode(boolean enabled){
        if(enabled){
            if(savedCropPoints==null){
                Point[] points = mCropView.getCropPoints();
                if (points != null) {
                    // Coordinates are copied into new Point objects, so the snapshot shares no
                    // Point with the array the view returned. The snapshot array holds four
                    // points.
                    savedCropPoints = new Point[4];
                    for (int i = 0; i < points.length; i++) {
                        savedCropPoints[i] = new Point(points[i].x, points[i].y);
                    }
                }
            }
            mCropView.setFullImgCrop();
        }else if(savedCropPoints!=null){
            mCropView.setImgCropPoints(savedCropPoints);
        }
    }

    //通知保存
    public void saveCropped() {
            presenter.cropAndSave(mCropView, doc, 0);
    }

    /**
     * Steps the angle by 90 and wraps at 360, so 270 becomes 0. It tells the view and the listener
     * before animating, then logs the event for the current flow.
     */
    public void rotateImage(){
        rotateAngle = (rotateAngle + 90) % 360;
        mCropView.setRotateAngle(rotateAngle);
        if(rotateListener!=null){
            rotateListener.onRotate(rotateAngle);
        }
        LogUtil.debug(tag,"rotate:"+rotateAngle+"度");
        updateRotationView();
        if(isFromEdit){
            Analytics.getInstance().logEvent("editor_crop_rotate");
        }else{
            Analytics.getInstance().logEvent("cemera_single_croprotate");
        }
    }

    /**
     * Animates from 90 degrees before the new angle, so 180 animates from 90 and 0 animates from
     * -90. At 90 or 270 the image lies sideways: landscape bitmaps scale to 1.2 and portrait ones
     * to 0.8. At 0 or 180 the scale returns to 1.
     */
    public void updateRotationView(){
        AnimationUtil.rotateView(mCropView,rotateAngle -90,rotateAngle);
        if(rotateAngle%180!=0){
            if(isLandscape){
                mCropView.setScaleX(1.2f);
                mCropView.setScaleY(1.2f);
            }else{
                mCropView.setScaleX(0.8f);
                mCropView.setScaleY(0.8f);
            }
        }else{
            mCropView.setScaleX(1);
            mCropView.setScaleY(1);
        }
    }





    @Override
    public void setPresenter(CropperContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Runs the animated crop on the fragment's own doc field with no extra rotation; the outcome
     * arrives in onCropDone.
     */
    public void cropDoc(Doc doc) {
        presenter.cropAndNotify(mCropView, this.doc, 0);
    }

    /**
     * Undoes an animated crop by restoring the bitmap and points saved when it began. Without a
     * backup, only drawing is re-enabled; cropAndNotify had turned drawing off with
     * setCanDrawPL(false).
     */
    public void restoreBackup() {
        if(backupBitmap!=null){
            currentBitmap=backupBitmap;
            mCropView.setImageBitmap(backupBitmap);
            mCropView.setCropPoints(backupCropPoints);
        }
        mCropView.setCanDrawPL(true);
    }

    /**
     * Returns without starting only when there is no preview wrapper and a crop is already
     * running. In the edit flow a new crop starts regardless.
     */
    public void startCrop(final SmartCropper.a_2 callback) {
        if (previewWrapper == null && cropping) {
            return;
        }
        animateCrop(callback);
    }


    /**
     * Sets cropping and shows the dialog. It then builds frames on the computation scheduler and
     * hands each one to callback on the main thread, passing true for the final frame.
     */
    public void animateCrop(final SmartCropper.a_2 callback) {
        cropping = true;
        loadingView.show(-1);
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws InterruptedException {
                Point[] points = mCropView.getCropPoints();
                // With no crop points, the current bitmap is sent as the only frame, and it counts
                // as final.
                if (points == null) {
                    currentFrame =frameCount;
                    emitter.onNext(currentBitmap);
                    return;
                }
                // If copying runs out of memory, the backup falls back to half the width and
                // height.
                try {
                    backupBitmap = Bitmap.createBitmap(currentBitmap);
                }catch (OutOfMemoryError e){
                    LogUtil.logException(tag,e);
                    backupBitmap=Bitmap.createScaledBitmap(currentBitmap,currentBitmap.getWidth()/2,currentBitmap.getHeight()/2,true);
                }
                backupCropPoints=points;
                List<Point> cropPoints = new ArrayList<>();
                Point pleft = new Point();
                Point pright = new Point();
                Point pBottomRight = new Point();
                Point pBottomLeft = new Point();

                int fullWidth = currentBitmap.getWidth();
                int fullHeight = currentBitmap.getHeight();
                // Each border is a tenth of the side; for example, a 1000x800 image gives borders
                // of 100 and 80.
                int xBorder = fullWidth / 10;
                int yBorder = fullHeight / 10;

                // Corners run top-left, top-right, bottom-right, bottom-left. With the 1000x800
                // borders, the points (50,40), (960,30), (970,770) and (20,790) all lie inside
                // them, so the crop is done in one step without animation.
                if (points[0].x < xBorder && points[0].y < yBorder &&
                        (fullWidth - points[1].x) < xBorder && points[1].y < yBorder &&
                        (fullWidth - points[2].x) < xBorder && (fullHeight - points[2].y) < yBorder &&
                        points[3].x < xBorder && (fullHeight - points[3].y) < yBorder)
                { // 四角都在边缘附近时不做动画
                    currentFrame = frameCount;
                    Bitmap cropResult = SmartCropper.crop(currentBitmap, points);
                    LogUtil.debug(tag, "裁剪后的bitmap："+cropResult.getWidth() + "x" + cropResult.getHeight());
                    emitter.onNext(cropResult);
                    return;
                }

                // Each frame moves the corners linearly from the image corners toward the crop
                // points, with the right and bottom sides measured in from the full width and
                // height. Division happens before multiplying, so with x=240 and 12 frames the
                // step is 20 and frame 6 lands at 120. The last frame crops the points
                // themselves.
                // The main thread counts these frames itself, so currentFrame stays 0 here.
                currentFrame =0;
                for (int i = 1; i <= frameCount; i++) { // 逐帧向裁剪区域收缩
                    LogUtil.debug(tag, "i="+i+"   "+"cropAnimationFrameRate="+frameCount);
                    // Clearing cropping, for example in onDetach, stops the animation between
                    // frames.
                    if (!cropping) return; // 中途停止
                    pleft.x = points[0].x / frameCount * i;
                    pleft.y = points[0].y / frameCount * i;
                    pright.x = fullWidth - (fullWidth - points[1].x) / frameCount * i;
                    pright.y = points[1].y / frameCount * i;
                    pBottomRight.x = fullWidth - (fullWidth - points[2].x) / frameCount * i;
                    pBottomRight.y = fullHeight - (fullHeight - points[2].y) / frameCount * i;
                    pBottomLeft.x = points[3].x / frameCount * i;
                    pBottomLeft.y = fullHeight - (fullHeight - points[3].y) / frameCount * i;

                    cropPoints.clear();
                    cropPoints.add(pleft);
                    cropPoints.add(pright);
                    cropPoints.add(pBottomRight);
                    cropPoints.add(pBottomLeft);

                    // Every frame but the last crops the interpolated quadrilateral and then waits
                    // 10 ms. The last frame crops the exact points, because the stepped values can
                    // fall short: with x=245 the step is 20, and frame 12 would give 240.
                    if(i!=frameCount){
                        emitter.onNext(SmartCropper.crop(currentBitmap, cropPoints.toArray(new Point[4])));
                        Thread.sleep(10);
                    }else{
                        emitter.onNext(SmartCropper.crop(currentBitmap, points));
                    }
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            /**
             * Frames of the animated crop handled so far on the main thread.
             */
            private int shownFrames;

            @Override
            public void accept(Object newBitmap) {
                onBitmap((Bitmap) newBitmap);
            }

            public void onBitmap(Bitmap newBitmap){
                // A null frame is treated as the end of the crop. If there is no current bitmap,
                // the doc's image is decoded and EXIF-rotated again in the same way as the
                // presenter does it, and callback then receives currentBitmap as final.
                if (newBitmap == null) { // 裁剪过程出错的情况
                    if (currentBitmap == null) {
                        Bitmap originBitmap;
                        String imgPath = FileUtil.getExistingDocPath(doc);
                        originBitmap = ImageUtil.loadScaledBitmap(imgPath,1080);

                        if (originBitmap != null) {
                            LogUtil.debug(tag, "originBitmap height：" + originBitmap.getHeight() + "\n width:" + originBitmap.getWidth());
                            Bitmap rotatedBitmap = null;
                            int rotation = ImageUtil.readExifRotation(imgPath);
                            if (rotation != 0) {
                                rotatedBitmap = ImageUtil.rotateBitmap(originBitmap,rotation);
                            }
                            if (rotatedBitmap != null) {
                                originBitmap.recycle();
                            }
                            currentBitmap = rotatedBitmap==null? originBitmap:rotatedBitmap;
                        }
                    }
                    loadingView.dismiss();
                    // After cancellation the dialog is still dismissed, but the callback is
                    // skipped.
                    if (!cropping) return;
                    callback.a(currentBitmap, true);
                    cropping = false;
                    return;
                }

                // A frame is final when it is the only frame of a one-step crop, where
                // currentFrame equals frameCount, or when it is the twelfth frame counted here.
                // Short-circuiting means one-step frames are never counted.
                if(frameCount ==currentFrame || ++shownFrames == frameCount){ // 结尾帧
                    loadingView.dismiss();
                    if (!cropping) return;
                    // A copy of the final frame becomes currentBitmap, halved in each dimension if
                    // copying runs out of memory. The callback still receives the frame itself.
                    try {
                        currentBitmap=Bitmap.createBitmap(newBitmap);
                    }catch (OutOfMemoryError e){
                        LogUtil.logException(tag,e);
                        currentBitmap=Bitmap.createScaledBitmap(newBitmap,newBitmap.getWidth()/2,newBitmap.getHeight()/2,true);
                    }
                    callback.a(newBitmap, true);
                    cropping = false;
                    return;
                }

                // Intermediate frames go to the callback with false.
                if (!cropping) return;
                callback.a(newBitmap, false);
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        cropping = false;
    }


    public Bitmap getCroppedBitmap(){
       return mCropView.crop();
    }

    public boolean isCropReady(){
        return mCropView.e();
    }

    /**
     * Holds the fragment weakly so that a queued message does not keep it alive; handleMessage
     * returns once the fragment has been collected.
     */
    private static class CropHandler extends Handler {
        private WeakReference<CropperFragment> fragmentRef;
        private CropHandler(CropperFragment cropperFragment) {
            fragmentRef = new WeakReference<>(cropperFragment);
        }
        @Override
        public void handleMessage(Message msg) {
            CropperFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            int what = msg.what;
            switch (what) {
                default:
                    break;
            }
        }
    }


}
