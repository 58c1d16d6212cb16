/*
 * Camera screen that takes photos in one of three modes (single, batch and OCR) and sends each
 * saved picture on by the current mode. The shutter and flash go through the fragment in
 * R.id.camera_layout, cast to CameraControl. Raw JPEG bytes come back through mPictureCallback,
 * are shown as a thumbnail and handed to the presenter, which writes the file off the main thread
 * and calls onPhotoFileReady with its path or null. In OCR mode the path goes to OcrManager, a
 * single shot becomes one Doc sent to CropperActivity, and batch shots build up in mDocs until
 * they are saved, previewed or deleted through the back dialog. mCurrentMode is read at every
 * step, and the intent extras set the first mode and decide whether new pages join an existing
 * Doc.
 */
package com.meltavio.phototoword.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.OCR.OcrManager;
import com.meltavio.phototoword.base.BaseActivity;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.cropper.CropperActivity;
import com.meltavio.phototoword.docs.DocChildrenActivity;
import com.meltavio.phototoword.image.ImageLoadListener;
import com.meltavio.phototoword.image.ImageLoader;
import com.meltavio.phototoword.image.ImageOptions;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.preview.PreviewOptions;
import com.meltavio.phototoword.ui.PreviewActivity;
import com.meltavio.phototoword.view.LeDialog;
import com.meltavio.phototoword.util.DateUtil;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.NetworkUtil;
import com.meltavio.phototoword.util.ToastConfig;
import com.meltavio.phototoword.util.ToastUtil;

import java.util.ArrayList;

public class CameraActivity extends BaseActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener, CameraContract.View {

    /**
     * Log tag taken from the runtime class name, used by every LogUtil call here.
     */
    private final String mTag = getClass().getSimpleName();

    @BindView(R.id.take_picture) ImageView mTakePicView;//拍照view
    @BindView(R.id.taken_pic) AppCompatImageView mTakenView;//已拍图片view
    @BindView(R.id.pic_number_view) TextView mNumberView;//图片数量view

    @BindView(R.id.ocr_view) LinearLayout mOCRView;//ocr 模式view
    @BindView(R.id.single_view) LinearLayout mSingleView;//单张模式view
    @BindView(R.id.batch_view) LinearLayout mBatchView;//批量模式view

    @BindView(R.id.light_setting) ImageView mLightView;//设置闪光灯view
    @BindView(R.id.camera_save_doc) View mSaveView;//保存doc
    @BindView(R.id.close_iv) ImageView mCloseView;

    private CameraContract.Presenter mPresenter;

    /**
     * When set, each new page copies its createTime and folderName, so it lands in that folder;
     * saveDocs fills it with the newest batch page when it is still null.
     */
    private Doc mDoc;//从doc 进入拍照时，当前doc

    /**
     * Held as a plain Fragment but cast to CameraControl for every camera command, so the fragment
     * placed in R.id.camera_layout must implement that interface.
     */
    private Fragment mCameraFragment;

    private OcrManager mOcrHelper;

    //功能id 判断当前拍照模式
    private int mFunctionId;
    private boolean mFromMain = false;//从首页过来的

    /**
     * Holds the id of the selected mode container (R.id.ocr_view, R.id.single_view or
     * R.id.batch_view) and is compared with those ids throughout; a function id that
     * updateModeViews does not handle leaves this default in place.
     */
    private int mCurrentMode = R.id.single_view;//当前模式

    //拍照的文件存储
    ArrayList<Doc> mDocs = new ArrayList<>();

    /**
     * Takes the bytes delivered by the camera fragment; setupCameraFragment registers it again for
     * each activity instance.
     */
    private PictureCallback mPictureCallback = new PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data) {
            LogUtil.debug(mTag, "onPictureTaken " + data.length);
            // The thumbnail is loaded from the in-memory bytes before the file is written, so the
            // preview does not wait for disk I/O.
            ImageLoader.getInstance().load(CameraActivity.this, mTakenView, new ImageOptions.Builder().setData(data).build(),
                    null, new ImageLoadListener());

            // After a shot only the current mode's container stays visible, so the user cannot
            // switch modes partway through a session.
            hideModeViews();
            if (mPresenter == null) {
                LogUtil.debug(mTag, "mPresenter is null");
                return;
            }
            long time = System.currentTimeMillis();
            // Single and batch names get a millisecond suffix, so batch shots never overwrite each
            // other, e.g. "multiple_pic_12345". OCR always uses "ocr_pic", so each OCR shot
            // replaces the previous file, because writeFile deletes an existing file of that name.
            String pictureName = isSingleMode() ? "single_pic_" + time
                    : mCurrentMode == R.id.ocr_view ? "ocr_pic"
                            : "multiple_pic_" + time;
            mPresenter.savePicture(data, pictureName);
        }
    };

    /**
     * Set once when the instance is created; a new folder takes it as its createTime and builds
     * its name from it, so every page taken on this screen shares both.
     */
    long mStartTime = System.currentTimeMillis();//开始拍照时间

    /**
     * Order matters: the layout must be set before ButterKnife.bind looks up views, extras must be
     * read before updateModeViews picks the mode, and constructing CameraPresenter registers it
     * through setPresenter before any picture can arrive.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        readIntentExtras();
        ButterKnife.bind(this);
        new CameraPresenter(this);
        bindClickListeners();
        setupCameraFragment();
        updateModeViews();

        isProblematicDevice();
        Analytics.getInstance().logEvent("cemera_page_show");
    }

    private void isProblematicDevice() {
    }

    /**
     * 遍历子view，设置选中状态
     *
     * @param group 要遍历的 view
     */
    private void setChildrenState(ViewGroup group, boolean isSelected) {
        // TextView children take the selected state, ImageView children (the arrow) are shown or
        // hidden, and any other child type is left alone. INVISIBLE rather than GONE keeps the
        // arrow's space, so the labels do not shift.
        final int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                child.setSelected(isSelected);
            } else if (child instanceof ImageView) {//设置ImageView 旁边的箭头
                child.setVisibility(isSelected
                        ? View.VISIBLE
                        : View.INVISIBLE);
            }
        }
    }

    /**
     * 更新view
     */
    private void updateModeViews() {
        // Every container is cleared first, so at most one mode is shown as selected afterwards.
        setChildrenState(mOCRView, false);
        setChildrenState(mSingleView, false);
        setChildrenState(mBatchView, false);
        // 65537 selects single mode and 65538 selects OCR; any other id leaves mCurrentMode
        // unchanged and no container highlighted.
        switch (mFunctionId) {

            case 65537://单张模式
                mCurrentMode = R.id.single_view;
                setChildrenState(mSingleView, true);
                mTakePicView.setImageResource(R.drawable.seletor_take_photo);
                break;

            case 65538://文字翻译模式
                mCurrentMode = R.id.ocr_view;
                setChildrenState(mOCRView, true);
                mTakePicView.setImageResource(R.drawable.seletor_take_ocr);
                break;

            default:
                break;
        }
    }

    /**
     * setIntent is needed because readIntentExtras reads getIntent(); without it the reused
     * activity would keep the old extras.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
        updateModeViews();
    }

    /**
     * 设置CameraFragment
     */
    private void setupCameraFragment() {
        // An existing fragment is looked up first because the fragment manager restores it after
        // recreation, and adding another would stack a second camera in the same container.
        mCameraFragment = getSupportFragmentManager().findFragmentById(R.id.camera_layout);

        if (mCameraFragment == null) {
            mCameraFragment = new CameraFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.camera_layout, mCameraFragment).commit();
        }
        ((CameraControl) mCameraFragment).setPictureCallback(mPictureCallback);
    }

    /**
     * 读取intent 参数
     */
    private void readIntentExtras() {
        // When the extra is missing this defaults to 65537, which updateModeViews treats as single
        // mode.
        mFunctionId = getIntent().getIntExtra("function_id", 65537);
        mFromMain = getIntent().getBooleanExtra("orgin_from_main", false);
        // Coming from the main screen, the "doc" extra is ignored, so new pages start a fresh
        // folder.
        if (!mFromMain) {
            mDoc = (Doc) getIntent().getParcelableExtra("doc");
        }
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        mTakePicView.setOnClickListener(this);
        mTakenView.setOnClickListener(this);

        mOCRView.setOnClickListener(this);
        mSingleView.setOnClickListener(this);
        mBatchView.setOnClickListener(this);

        mCloseView.setOnClickListener(this);
        mLightView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * 开启ocr
     */
    private void startOcr(final String path, boolean immediately) {
        // One OcrManager is created lazily and reused for later shots; on reuse only its quiet
        // flag is updated from immediately.
        if (mOcrHelper == null) {
            mOcrHelper = new OcrManager(CameraActivity.this, OcrManager.SOURCE_CAMERA, immediately);
        } else {
            mOcrHelper.setQuiet(immediately);
        }
        mOcrHelper.recognize(path);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pending recognition is cancelled so it does not outlive the activity.
        if (mOcrHelper != null) {
            mOcrHelper.cancel();
        }
    }

    /**
     * 保存图片doc
     */
    private void saveDocs() {
        // An empty or null list just closes the screen. An exception from the insert is logged and
        // swallowed, so navigation and finish still happen.
        LogUtil.debug(mTag, "saveDoc");
        if (mDocs == null || mDocs.isEmpty()) {
            LogUtil.warn(mTag, "saveDoc: docs is null or empty.");
            finish();
            return;
        }
        try {
            LeApplication.getInstance().getDatabase().getDocDao().insertDocs(mDocs);
        } catch (Exception e) {
            LogUtil.debug(mTag, e.toString());
        }

        // Index 0 is the newest page, because onPhotoFileReady inserts at the front; that page
        // stands for the new folder when DocChildrenActivity opens.
        if (mDoc == null) {
            mDoc = mDocs.get(0);
        }

        // Clearing the list means it no longer counts as unsaved work for onBackPressed.
        mDocs.clear();

        setBottomViewsVisible(false);

        if (mFromMain) {//从主界面过来，展示DocChildrenActivity
            Intent intent = new Intent(CameraActivity.this, DocChildrenActivity.class);
            intent.putExtra("show_rating", true);
            intent.putExtra("doc", mDoc);
            startActivity(intent);
        }

        finish();
    }

    @Override public void onClick(View v) {
        // Sent to setFlashMode: it stays 1 when the button switches to the abc_ic_light icon and
        // becomes 0 when it switches to abc_ic_light_close.
        int flashMode = 1;
        switch (v.getId()) {
            case R.id.taken_pic://点击已拍doc 预览图标，界面还会停留
                Analytics.getInstance().logEvent("cemera_batch_photo");
                openPreview();
                break;
            case R.id.ocr_view://ocr 模式单张view
                // The shutter's selected state is cleared only when the mode really changes, so
                // tapping the active mode again keeps it.
                if (mCurrentMode != R.id.ocr_view) {
                    mTakePicView.setSelected(false);
                }
                mCurrentMode = R.id.ocr_view;
                setChildrenState(mOCRView, true);
                setChildrenState(mSingleView, false);
                setChildrenState(mBatchView, false);
                mTakePicView.setImageResource(R.drawable.seletor_take_ocr);
                break;
            case R.id.single_view://选中“单张”模式
                if (mCurrentMode != R.id.single_view) {
                    mTakePicView.setSelected(false);
                }
                mCurrentMode = R.id.single_view;
                setChildrenState(mSingleView, true);
                setChildrenState(mOCRView, false);
                setChildrenState(mBatchView, false);
                mTakePicView.setImageResource(R.drawable.seletor_take_photo);
                break;
            case R.id.batch_view://选中“批量”模式
                if (mCurrentMode != R.id.batch_view) {
                    mTakePicView.setSelected(false);
                }
                mCurrentMode = R.id.batch_view;
                setChildrenState(mBatchView, true);
                setChildrenState(mOCRView, false);
                setChildrenState(mSingleView, false);
                mTakePicView.setImageResource(R.drawable.seletor_take_photo_batch);
                break;
            case R.id.camera_save_doc://保存doc，从主界面过来时进入DocChildrenActivity
                saveDocs();
                Analytics.getInstance().logEvent("cemera_batch_sure");
                break;
            case R.id.take_picture://点击拍照
                ((CameraControl) mCameraFragment).takePicture();

                // Save button visibility depends on the mode: single hides it, batch shows it, and
                // OCR leaves it as it is.
                if (mCurrentMode == R.id.single_view) {//单张模式
                    mSaveView.setVisibility(View.GONE);
                    Analytics.getInstance().logEvent("cemera_photo_click",
                            new AnalyticsParam("cemera_photo_click", getString(R.string.single)));
                } else if (mCurrentMode == R.id.batch_view) {//批量模式
                    Analytics.getInstance().logEvent("cemera_photo_click",
                            new AnalyticsParam("cemera_photo_click", getString(R.string.batch)));
                    mSaveView.setVisibility(View.VISIBLE);
                } else {//ocr 模式
                    Analytics.getInstance().logEvent("cemera_photo_click",
                            new AnalyticsParam("cemera_photo_click", getString(R.string.ocr)));
                }
                // The shutter stays selected after a shot until a different mode is chosen.
                mTakePicView.setSelected(true);
                break;
            case R.id.light_setting:
                Analytics.getInstance().logEvent("cemera_page_flash");
                LogUtil.debug(mTag, "set light");
                // The current icon is tracked in the view tag because ImageView does not expose
                // its resource id. A null tag means the first tap: tag null, so light on and
                // flashMode 1; next tap, tag is light, so light close and flashMode 0.
                if (mLightView.getTag() == null
                        || (mLightView.getTag() instanceof Integer && (Integer) mLightView.getTag() == R.drawable.abc_ic_light_close)) {
                    mLightView.setTag(R.drawable.abc_ic_light);
                    mLightView.setImageResource(R.drawable.abc_ic_light);
                } else {
                    flashMode = 0;
                    mLightView.setTag(R.drawable.abc_ic_light_close);
                    mLightView.setImageResource(R.drawable.abc_ic_light_close);
                }
                ((CameraControl) mCameraFragment).setFlashMode(flashMode);
                break;
            case R.id.close_iv:
                Analytics.getInstance().logEvent("cemera_page_back");
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private int getOcrTimes() {
        // The counter starts at 1 when nothing is stored, and onActivityResult raises it by one
        // for request code 102.
        return AppPreferences.getInstance().getInt("key_ocr_times", 1);
    }

    private void putOcrTimes(int times) {
        AppPreferences.getInstance().putInt("key_ocr_times", times);
    }

    private void saveOcrTimes(int times) {
        putOcrTimes(times);
    }


    /**
     * 当前模式拍照后，隐藏其他模式view
     */
    private void hideModeViews() {
        // Hides the two containers that do not match mCurrentMode; batch is the fallback branch.
        if (mCurrentMode == R.id.ocr_view) {
            mSingleView.setVisibility(View.GONE);
            mBatchView.setVisibility(View.GONE);
        } else if (mCurrentMode == R.id.single_view) {
            mBatchView.setVisibility(View.GONE);
            mOCRView.setVisibility(View.GONE);
        } else {
            mSingleView.setVisibility(View.GONE);
            mOCRView.setVisibility(View.GONE);
        }
    }


    /**
     * 点击预览已拍图片
     */
    private void openPreview() {
        // Single mode has no preview, because its picture goes straight to the cropper. Otherwise
        // the batch list and whether the docs should be stored (mFromMain) go to PreviewActivity
        // under request code 101.
        if (isSingleMode()) {
            return;
        } else {
            Analytics.getInstance().logEvent("editor_page_show",
                    new AnalyticsParam("editor_page_show", 1));
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("TO_PREVIEW_OPTIONS",
                    new PreviewOptions.PreviewOptionsBuilder().setMode(0)
                            .setDocs(mDocs)
                            .setStoreDocs(mFromMain)
                            .build());
            startActivityForResult(intent, 101);
        }
    }

    /**
     * 判断当前是否为单张模式
     */
    private boolean isSingleMode() {
        return mCurrentMode == R.id.single_view;
    }

    @Override public void setPresenter(CameraContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override public void onPhotoFileReady(String path) {
        // A null or empty path is how the presenter reports a failed write; the shot is dropped.
        if (TextUtils.isEmpty(path)) {
            LogUtil.debug(mTag, "take pic failed");
            return;
        }
        if (mCurrentMode == R.id.ocr_view) {
            // OCR needs a network; without one a centered toast is shown and this shot is not
            // recognized.
            if (!NetworkUtil.isNetworkAvailable(CameraActivity.this)) {
                ToastUtil.showToastWithConfig(CameraActivity.this, R.string.network_off,
                        new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                Analytics.getInstance().logEvent("cemera_ocr_return", new AnalyticsParam("cemera_ocr_return", "nonet"));
                return;
            }

            //开始文字识别
            startOcr(path, false);
        } else {
            //初始化Doc
            Doc doc = new Doc();
            doc.originPath = path;

            // A new folder uses mStartTime for both its time and its name, so every page from this
            // screen groups under one folder.
            if (mFromMain && mDoc == null) {//从主界面过来且当前，doc 为空
                doc.createTime = mStartTime;//父doc 创建时间
                doc.folderName = "doc " + DateUtil.formatDayTime(mStartTime);//父doc 名字
            } else {
                // Otherwise the page joins the folder of the Doc passed in by the intent or set
                // earlier by saveDocs.
                doc.createTime = mDoc.createTime;
                doc.folderName = mDoc.folderName;
            }
            // The current millisecond time gives each page a position that grows with capture
            // order.
            doc.position = System.currentTimeMillis();

            LogUtil.debug(mTag, "doc :" + doc.toString());

            if (isSingleMode()) {//单张模式，直接进行裁剪
                // Single mode keeps at most one page, so the list is emptied before the new one is
                // added.
                mDocs.clear();
                mDocs.add(0, doc);
                startCrop(doc);
            } else {//批量模式
                // Batch pages are added at the front, so index 0 is always the latest shot.
                mDocs.add(0, doc);
            }

            // Shows the page count: always 1 in single mode, the running total in batch.
            mNumberView.setText(String.valueOf(mDocs.size()));

            if (!isSingleMode()) {
                setBottomViewsVisible(true);
            }
        }
    }

    /**
     * 拍照裁剪
     */
    private void startCrop(Doc doc) {
        Analytics.getInstance().logEvent("cemera_single_crop");
        //关闭其他view
        hideModeViews();

        // The cropper gets the mode, the page and the origin; its result comes back under request
        // code 100.
        Intent intent = new Intent(this, CropperActivity.class);
        intent.putExtra("single_mode", isSingleMode());
        intent.putExtra("doc", doc);
        intent.putExtra("from_main", mFromMain);

        startActivityForResult(intent, 100);

        setBottomViewsVisible(false);
    }

    private void setBottomViewsVisible(boolean visible) {
        if (visible) {
            mTakenView.setVisibility(View.VISIBLE);
            mNumberView.setVisibility(View.VISIBLE);
        } else {
            mTakenView.setVisibility(View.GONE);
            mNumberView.setVisibility(View.GONE);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmed crop (100) or preview (101) closes the camera; a cancelled one leaves it
        // open for more shots.
        if (requestCode == 100) {//裁剪图片返回
            LogUtil.debug(mTag, "crop result, finish");
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 101) {//点击已拍图片，进入预览页面。
            LogUtil.debug(mTag, "preview result, finish");
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Only confirmed results go on to the counter update below.
        if (resultCode != RESULT_OK) {
            return;
        }

        //记录识别次数
        switch (requestCode) {
            case 102:
                int time = getOcrTimes();
                saveOcrTimes(time + 1);
        }
    }

    @Override public void onBackPressed() {
        // Single mode closes without a prompt, since its page is either with the cropper or was
        // never added.
        if (isSingleMode()) {
            finish();
            return;
        }
        // Batch pages not yet saved trigger the save/discard dialog instead of leaving.
        if (mDocs != null && mDocs.size() > 0) {
            showUnsavedDialog();
        } else {
            // When a folder Doc is known, the user is returned to its page list before this screen
            // closes.
            if (mFromMain && mDoc != null) {
                Intent intent = new Intent(CameraActivity.this, DocChildrenActivity.class);
                intent.putExtra("show_rating", true);
                intent.putExtra("doc", mDoc);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key is routed through onBackPressed so the unsaved check always
            // runs, and the event is consumed.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示未保存文件的提示对话框
     */
    public void showUnsavedDialog() {

        // Save runs saveDocs (insert, possible navigation, finish); Cancel deletes the captured
        // image files and closes without inserting anything.
        final LeDialog dialog = new LeDialog(this);

        dialog.setPositiveText(R.string.save);
        dialog.setNegativeText(R.string.cancel);
        dialog.setMessage(R.string.un_save_file);

        dialog.setDialogListener(new LeDialog.DialogListener() {
            @Override public void onNegative() {
                deleteTempFiles();
                finish();
            }

            @Override public void onPositive(String extra) {
                saveDocs();
            }
        });

        dialog.show();
    }

    /**
     * 删除文件
     */
    private void deleteTempFiles() {
        Log.d(mTag, "deleteFiles:" + mDocs.toString());

        // Only non-empty originPath values are collected, so pages without a file are skipped.
        final ArrayList<String> files = new ArrayList<>();

        if (mDocs != null && mDocs.size() > 0) {
            for (Doc doc : mDocs) {
                if (!TextUtils.isEmpty(doc.originPath)) {
                    files.add(doc.originPath);
                }
            }
        }

        FileUtil.deleteFiles(files);
    }
}
