/*
 * Hosts the crop and filter pages for one image received as a preview wrapper, and returns the
 * edited image to the caller as the path of a saved JPEG. onCreate closes unless the intent holds
 * a wrapper with an origin path; otherwise it wires the two bottom icons and the title bar and
 * opens the crop page. Tapping the filter icon first crops the current image, then hands the
 * rotated result to the filter page. Tapping the crop icon either toggles the crop mode in place
 * or goes back to cropping and re-renders the filtered image in the background. Rotation, the
 * filter choice and resets reach the pages through the shared wrapper and the FragmentListener
 * callbacks, and save writes the visible page's bitmap and finishes with RESULT_OK.
 */
package com.meltavio.phototoword.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.base.BaseActivity;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.config.Config;
import com.meltavio.phototoword.cropper.CropperFragment;
import com.meltavio.phototoword.filter.FilterFragment;
import com.meltavio.phototoword.filter.FilterItem;
import com.meltavio.phototoword.preview.PreviewWrapper;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.ImageUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.ToastUtil;
import com.meltavio.phototoword.view.LeDialog;
import com.meltavio.phototoword.view.LoadingDialog;
import com.meltavio.phototoword.view.TopBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import me.pqpo.smartcropperlib.SmartCropper;

public class EditActivity extends BaseActivity implements View.OnClickListener, Config.ConfigItem {
    @BindView(R.id.filter_view)
    ImageView mFilterView;
    @BindView(R.id.crop_view)
    ImageView mCropView;
    @BindView(R.id.titlebar)
    TopBar mTopBar;

    /**
     * Page tags, used both to add pages and to find them again; index 1 ("crop") is the first page
     * shown, and index 2 ("filter") is the only page setRotation notifies.
     */
    String[] tabNames = {"edit", "crop", "filter"};
    private Config.Tag presenter;
    /**
     * The current angle. It is mirrored into previewWrapper's rotation and applied to the
     * cropped bitmap on save. resetAll sets it back to 0.
     */
    int rotation = 0;
    String currentPage = "";
    /**
     * Crop mode flipped by tapping the crop icon while the crop page is showing; it is passed to
     * setAdsorbMode only while filterClicked is false.
     */
    boolean trimAll = false;
    private Doc doc;
    private Fragment currentFragment;
    private LoadingDialog loadingDialog;
    private PreviewWrapper previewWrapper;
    /**
     * Set by reset and by every background re-render; once true, hasUnsavedChanges reports
     * changes, and nothing in this class sets it back to false.
     */
    boolean resetting = false;
    /**
     * Taken from the crop page's isCropReady at save time and read only by reportSave.
     */
    private boolean cropChanged;
    /**
     * Set on any tap of the filter icon and never cleared here; after that, crop-mode toggles
     * change only the icon and trimAll.
     */
    boolean filterClicked = false;

    @Override
    public void setPresenter(Object presenter) {
        // The cast makes Java pick the Config.Tag overload below, so this does not call itself; a
        // value of another type throws ClassCastException.
        this.setPresenter((Config.Tag) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);

        // Without a usable wrapper the activity closes before any listener or page is set up.
        if (!readPreviewFromIntent()) {
            finish();
            return;
        }

        bindClickListeners();
        showDefaultFragment();
        initTitleBar();
    }

    private void initTitleBar() {
        // Title-bar back follows the same rule as the hardware back key: it prompts only when
        // hasUnsavedChanges is true and finishes at once otherwise.
        mTopBar.setBackButton(R.drawable.abc_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.debug(tag, "on back ");
                Analytics.getInstance().logEvent("editor_edit_back");
                if (hasUnsavedChanges()) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });
        View customView = LayoutInflater.from(this).inflate(R.layout.reset_layout, null);
        customView.findViewById(R.id.reset_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("editor_edit_reset");
                resetting =true;
                resetAll();
            }
        });
        // The reset icon calls resetAll directly, without logging an event; resetAll sets
        // resetting itself.
        mTopBar.addIconButton(R.drawable.abc_ic_reset, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAll();
            }
        });
        mTopBar.addIconButton(R.drawable.ic_ok_blue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void showExitDialog() {
        // Negative leaves without saving. Positive runs save, which finishes the activity only
        // when it finds a bitmap to write.
        final LeDialog dialog = new LeDialog(this);
        dialog.setMessage(R.string.confirm_quit);
        dialog.setPositiveText(R.string.save);
        dialog.setNegativeText(R.string.cancel);
        dialog.setDialogListener(new LeDialog.DialogListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onPositive(String inputText) {
                save();
            }
        });
        dialog.show();
    }

    /**
     * Sends every existing listener page back to the origin path at rotation 0. If the origin
     * path is empty it stops at the first listener page with a toast, yet rotation and resetting
     * have already been changed.
     */
    private void resetAll() {
        rotation = 0;
        resetting = true;

        LogUtil.debug(tag, "resetAllView");
        Fragment fragment;
        for (String fraTag : tabNames) {
            fragment = getSupportFragmentManager().findFragmentByTag(fraTag);
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof FragmentListener) {
                if (TextUtils.isEmpty(previewWrapper.doc.originPath)) {
                    ToastUtil.showToast(this, R.string.reset_fail);
                    return;
                }
                // Keeps the wrapper's rotation in step with rotation, which was reset to 0
                // above.
                previewWrapper.setRotation(0);
                ((FragmentListener) fragment).onPageChanged(previewWrapper.doc.originPath);
            }
        }

    }

    private void showDefaultFragment() {
        showFragment(tabNames[1]);
    }

    /**
     * Records the choice in the shared wrapper, then passes it to every existing page that
     * implements FragmentListener; a null choice changes nothing.
     */
    private void applyFilter(FilterItem filterItem) {
        if (filterItem == null) {
            return;
        }
        previewWrapper.filter = filterItem;
        Fragment fragment;
        for (String fraTag : tabNames) {
            fragment = getSupportFragmentManager().findFragmentByTag(fraTag);
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof FragmentListener) {
                ((FragmentListener) fragment).onFilterChanged(filterItem);
            }
        }
    }

    /**
     * The angle is stored as the wrapper's rotation, and only the "filter" page is told of the
     * change.
     */
    private void setRotation(int rotation) {
        // CropperFragment reports the angle through its rotate listener. For example, 90 is stored
        // here and in the wrapper, and save later turns the cropped bitmap by 90.
        this.rotation = rotation;
        previewWrapper.setRotation(this.rotation);

        for (String fraTag : tabNames) {
            if (fraTag.equals(tabNames[2])) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fraTag);
                if (fragment == null) continue;
                if (fragment instanceof FragmentListener) {
                    previewWrapper.setRotation(rotation);
                    ((FragmentListener) fragment).onPreviewChanged(previewWrapper);
                }
            }
        }
    }

    /**
     * Accepts the intent only if it carries a "preview_wrapper" whose doc has a non-empty
     * originPath; a false result makes onCreate finish.
     */
    private boolean readPreviewFromIntent() {
        previewWrapper = getIntent().getParcelableExtra("preview_wrapper");
        if (previewWrapper == null) {
            return false;
        }
        if (TextUtils.isEmpty(previewWrapper.doc.originPath)) {
            return false;
        }
        return true;
    }

    /**
     * Hides every existing page, then shows the requested one, and all of this happens in one
     * transaction. A page is created and added under its tag on first use, and only "filter" and
     * "crop" are built here.
     */
    void showFragment(String fragmentTag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hide every page before showing the requested one
        for (String fraTag : tabNames) {
            currentFragment = getSupportFragmentManager().findFragmentByTag(fraTag);
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
        }

        currentPage = fragmentTag;
        currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        Bundle args = new Bundle();
        // A page already held by the manager is only shown again, so it keeps its state. A new one
        // is added to edit_fra_layout under its tag so that findFragment can reach it later.
        if (currentFragment == null) {
            switch (fragmentTag) {
                case "filter":
                    // A filter chosen inside the page comes back here and goes through
                    // applyFilter.
                    currentFragment = FilterFragment.newInstanceFromPreview(previewWrapper, new FilterFragment.FilterSelectionListener() {
                        @Override
                        public void onFilterSelected(FilterItem filterItem) {
                            applyFilter(filterItem);
                        }
                    });
                    break;
                case "crop":
                    currentFragment = new CropperFragment();
                    ((CropperFragment) currentFragment).setRotateListener(new CropperFragment.RotateListener() {
                        @Override
                        public void onRotate(int rotation) {
                            setRotation(rotation);
                        }
                    });
                    // The crop page gets the shared wrapper and its flags through arguments, while
                    // the rotate listener is set directly on the instance.
                    args.putParcelable("doc", doc);
                    args.putBoolean("ORIGIN_FROM", true);
                    args.putBoolean("single_mode", false);
                    args.putParcelable("preview_wrapper", previewWrapper);
                    currentFragment.setArguments(args);
                    break;
                default:
                    break;
            }

            transaction.add(R.id.edit_fra_layout, currentFragment, fragmentTag);
        } else {
            transaction.show(currentFragment);
        }
        // commit() is asynchronous, so a page added here may not be found by tag until the
        // transaction has run.
        transaction.commit();
    }

    private void bindClickListeners() {
        mFilterView.setOnClickListener(this);
        mCropView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While a crop started from the filter icon is running, all taps are ignored. The flag is
        // cleared when that crop's callback reports its last frame, or at once without a crop
        // page.
        if (cropping) {
            LogUtil.debug(tag, "isCropping");
            return;
        }
        switch (v.getId()) {
            case R.id.filter_view:
                filterClicked = true;
                LogUtil.debug(tag, "onClick filter_view");
                // A tap while already on the filter page stops here, after filterClicked has been
                // set.
                if (currentPage.equals("filter")) return;
                Analytics.getInstance().logEvent("editor_filter_click");
                cropping = true;
                mFilterView.setImageResource(R.drawable.icon_filter_on);
                mCropView.setImageResource(R.drawable.icon_trim);
                // setCanDrawPL(false) is called before the crop starts; the crop-icon branch sets
                // it back to true when returning to the crop page.
                final Fragment cropFragment = findFragment("crop");
                if (cropFragment != null) {
                    LogUtil.debug(tag, "cropOriginPic");
                    ((CropperFragment) cropFragment).mCropView.setCanDrawPL(false);
                    ((CropperFragment) cropFragment).startCrop(new SmartCropper.a_2() {
                        @Override
                        public void a(Bitmap bitmap, boolean success) {
                            ((CropperFragment) cropFragment).mCropView.setImageBitmap(bitmap);
                            // showFragment runs first and leaves currentFragment pointing at the
                            // filter page, so the cast below holds. The cropped bitmap is turned
                            // by the current angle before the filter page receives it; with
                            // rotation 90 it arrives turned 90.
                            if (success) {
                                showFragment("filter");
                                Bitmap rotateBitmap = ImageUtil.rotateBitmap(Bitmap.createBitmap(bitmap), rotation);
                                ((FilterFragment) currentFragment).onCropBack(rotateBitmap, previewWrapper);
                                cropping = false;
                            }
                        }
                    });
                } else {
                    cropping = false;
                }
                break;
            case R.id.crop_view:
                mFilterView.setImageResource(R.drawable.icon_filter);
                if (currentPage.equals("crop")) {
                    // Already on the crop page: toggle between trim-all and adsorb mode
                    CropperFragment fragment = (CropperFragment) findFragment("crop");
                    // The icon is chosen from the value before the toggle. If trimAll was true,
                    // the icon becomes icon_trim_all and trimAll turns false.
                    if (trimAll) {
                        mCropView.setImageResource(R.drawable.icon_trim_all);
                    } else {
                        mCropView.setImageResource(R.drawable.icon_adsorb);
                    }
                    trimAll = !trimAll;
                    // After any filter tap the flag still flips, but the crop page is no longer
                    // told.
                    if (!filterClicked) {
                        fragment.setAdsorbMode(trimAll);
                    }

                    Analytics.getInstance().logEvent("editor_crop_coordinate");
                } else {
                    // When coming back from another page, the icon shows the opposite of what the
                    // in-place toggle would show for the same trimAll, and trimAll itself stays
                    // unchanged.
                    if (trimAll) {
                        mCropView.setImageResource(R.drawable.icon_adsorb);
                    } else {
                        mCropView.setImageResource(R.drawable.icon_trim_all);
                    }
                    showFragment("crop");
                    // The loading dialog stays up until the background render delivers a bitmap or
                    // an error.
                    showLoading();
                    applyCropAndFilter();
                    // These view calls run before onRendered, which is posted to the main thread
                    // only after this click handler returns.
                    Fragment f = findFragment("crop");
                    ((CropperFragment) f).mCropView.setCanDrawPL(true);
                    ((CropperFragment) f).mCropView.setFullImgCrop();

                }
                LogUtil.debug(tag, "isTrimAll:" + trimAll);
                break;
            default:
                break;
        }

    }

    /**
     * A single dialog is created lazily and reused for every render.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // Renders the cropped image with the selected filter in the background and shows it on the crop page
    private void applyCropAndFilter() {
        // Marks the session as changed, so leaving afterwards prompts to save.
        resetting = true;
        LogUtil.debug(tag, "cropSetFilter");
        // getRenderedBitmap runs on the io scheduler; its bitmap or error is handled on the main
        // thread, and the loading dialog is closed in both cases.
        Observable.create((ObservableOnSubscribe<Object>) e -> EditActivity.this.getRenderedBitmap(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) {
                        onRendered((Bitmap) result);
                    }

                    public void onRendered(Bitmap bitmap) {
                        hideLoading();
                        // If the crop page is gone by the time rendering ends, the bitmap is
                        // dropped.
                        Fragment f = findFragment("crop");
                        if (null == f) {
                            return;
                        }
                        ((CropperFragment) f).showFilteredBitmap(bitmap);

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object error) {
                        onRenderError((Throwable) error);
                    }

                    public void onRenderError(Throwable throwable) {
                        hideLoading();
                    }
                });
    }

    /**
     * Takes the crop page's bitmap and, when a filter page exists, runs it through that page's
     * filter. With no crop page, no crop bitmap or a null filtered result, it emits an error
     * instead. It emits at most one value and never completes.
     */
    private void getRenderedBitmap(ObservableEmitter e) {
        long t = System.currentTimeMillis();
        Fragment f = findFragment("filter");
        Bitmap source = null;
        Fragment cropFragment = findFragment("crop");
        if (cropFragment != null) {
            source = ((CropperFragment) cropFragment).getBitmap();
        }
        Bitmap result = source;
        if (f != null && source != null) {
            result = ((FilterFragment) f).applyFilterTo(source);
        }
        LogUtil.debug(tag, "getRenderedBitmap time: " + (System.currentTimeMillis() - t));
        if (result == null) {
            e.onError(new Throwable());
        } else {
            e.onNext(result);
        }
    }

    /**
     * Blocks onClick while a crop started from the filter icon is running; only the filter branch
     * of onClick sets and clears it.
     */
    private boolean cropping = false;

    private Fragment findFragment(String fragmentTag) {
        return getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt on every prepare so the menu holds only the Save item.
        menu.clear();
        menu.add(1, R.id.menu_edit_ok, 1, getString(R.string.save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit_ok:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Chooses what to save from the page state. With no crop page it uses the filter page's
     * current bitmap; with a visible crop page, the cropped bitmap turned by rotation; with a
     * hidden crop page, the filter page's bitmap. Nothing is written when no page or no bitmap is
     * found.
     */
    private void save() {
        Fragment f = findFragment("crop");
        if (f == null) {
            f = findFragment("filter");
            if (f == null) {
                return;
            }
            Bitmap bitmap = ((FilterFragment) f).currentBitmap();
            if (bitmap != null) {
                saveBitmap(bitmap);
            } else {
                LogUtil.debug(tag, "bitmap is null ");
            }
        } else {
            // Read before any bitmap is chosen, so reportSave gets it even when the saved image
            // comes from the filter page.
            cropChanged = ((CropperFragment) f).isCropReady();
            if (!f.isHidden()) {
                Bitmap bitmap = ((CropperFragment) f).getCroppedBitmap();
                if (bitmap != null) {
                    // Only this crop path rotates here. With rotation 0 the cropped bitmap is
                    // written as is, and with 270 it is turned 270 first.
                    if (rotation != 0) {
                        LogUtil.debug(tag, "rotate:" + rotation);
                        bitmap = ImageUtil.rotateBitmap(bitmap, rotation);
                    }
                    saveBitmap(bitmap);
                } else {
                    LogUtil.debug(tag, "bitmap is null ");
                }
            } else {
                f = findFragment("filter");
                if (f == null) {
                    return;
                }
                Bitmap bitmap = ((FilterFragment) f).currentBitmap();
                if (bitmap != null) {
                    saveBitmap(bitmap);
                } else {
                    LogUtil.debug(tag, "bitmap is null ");
                }
            }
        }
    }

    /**
     * Writes the bitmap to a file named Doc_<millis>.jpg in the camera cache dir. Its absolute
     * path goes back to the caller as "temp_path" with RESULT_OK, and then the activity closes.
     * The save event is logged before the file is written.
     */
    private void saveBitmap(Bitmap bitmap) {
        LogUtil.debug(tag, "save temp");
        if (bitmap == null) {
            LogUtil.debug(tag, "save failed");
            return;
        }
        reportSave();
        String fileName = "Doc_" + System.currentTimeMillis() + ".jpg";
        File temp = new File(FileUtil.getCameraCacheDir(), fileName);
        FileUtil.saveBitmap(temp, bitmap);

        Intent intent = new Intent();
        LogUtil.debug(tag, "temp_path:" + temp.getAbsolutePath());
        intent.putExtra("temp_path", temp.getAbsolutePath());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // Event value is "<crop changed 0/1>_<filter name>"
    private void reportSave() {
        // For example, a ready crop with a selected filter named "Gray" gives "1_gray". With no
        // filter page or no selection, the name stays "original".
        int cropChangedInt = cropChanged ? 1 : 0;
        String filterName = "original";
        Fragment f = findFragment("filter");
        if (f != null) {
            FilterItem item = ((FilterFragment) f).getSelectedFilter();
            if (item != null) {
                filterName = item.name.toLowerCase();
            }
        }
        Analytics.getInstance().logEvent("editor_edit_sure", new AnalyticsParam("editor_page_show", cropChangedInt + "_" + filterName));
    }

    public void setPresenter(Config.Tag presenter) {
        this.presenter = presenter;
    }

    /**
     * Callbacks the activity sends to its pages: onFilterChanged from applyFilter to every page,
     * onPreviewChanged from setRotation to the "filter" page only, and onPageChanged from resetAll
     * with the origin path.
     */
    public interface FragmentListener {
        void onFilterChanged(FilterItem filterItem);

        void onPreviewChanged(PreviewWrapper previewWrapper);

        void onPageChanged(String path);
    }


    /**
     * Reports a change when a reset or re-render has run, when the crop page says its crop is
     * ready, or when the filter page has a selection whose id is not 1. Otherwise leaving needs no
     * prompt.
     */
    private boolean hasUnsavedChanges() {
        if (resetting) {
            return true;
        }
        Fragment f = getSupportFragmentManager().findFragmentByTag("crop");
        if (f != null && ((CropperFragment) f).isCropReady()) {
            return true;
        }
        f = getSupportFragmentManager().findFragmentByTag("filter");
        if (f != null) {
            FilterItem item = ((FilterFragment) f).getSelectedFilter();
            if (item != null && item.id != 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default finish never runs; leaving goes through the
        // same check as title-bar back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedChanges()) {
                showExitDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
