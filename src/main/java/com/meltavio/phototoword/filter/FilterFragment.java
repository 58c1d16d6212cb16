/*
 * Shows a Doc's image in a GPUImage preview with a horizontal palette of filter presets.
 * onViewCreated loads a scaled bitmap, hands it to FilterPresets.generatePreviews with this
 * fragment as listener, and attaches the GL view. onRefresh then hides the loading dialog and
 * creates or refreshes the palette. Picking a filter sets it on gpuImage. saveFilter renders the
 * filtered image on an io thread, writes it to doc.cropPath, stores the doc in the database on the
 * main thread, and finishes the activity. The bitmap, selectedFilter and gpuImage fields are
 * shared across all these steps.
 */
package com.meltavio.phototoword.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.base.BaseFragment;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.docs.DocChildrenActivity;
import com.meltavio.phototoword.preview.PreviewWrapper;
import com.meltavio.phototoword.system.LeIntent;
import com.meltavio.phototoword.ui.EditActivity;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.ImageUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.ToastUtil;
import com.meltavio.phototoword.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FilterFragment extends BaseFragment implements FilterContract.FilterItemListener, EditActivity.FragmentListener {
    @BindView(R.id.palette_recycler_view)
    RecyclerView paletteView;
    /**
     * Also the lock object in applyFilterTo.
     */
    GPUImage gpuImage;
    private GLSurfaceCompatView glView;
    FilterItem selectedFilter;

    LoadingDialog loadingDialog;
    private FilterContract.BitmapCallback presenter;
    private Unbinder unbinder;
    private Doc doc;
    private Bitmap bitmap;
    private PreviewWrapper previewWrapper;
    private PaletteAdapter paletteAdapter;
    private String logTag = "FilterFragment";
    /**
     * When true, a successful save also opens DocChildrenActivity with the rating flag.
     */
    private boolean fromMain = false;
    private FilterSelectionListener callback;

    public static FilterFragment newInstanceFromPreview(PreviewWrapper previewWrapper, FilterSelectionListener callback) {
        FilterFragment fragment = new FilterFragment();
        // The callback is kept only on this instance, not in the arguments Bundle.
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putParcelable("preview_wrapper", previewWrapper);
        fragment.setArguments(args);
        return fragment;
    }

    public static FilterFragment newInstanceFromDoc(Doc doc, boolean fromMain) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putBoolean("from_main", fromMain);
        // The Doc is stored under the key "bitmap", and onViewCreated reads it back under the same
        // key.
        args.putParcelable("bitmap", doc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presets must be initialised before filters.get(0) below is read.
        FilterPresets.initFilters();
        unbinder = ButterKnife.bind(this, view);
        Bundle args = this.getArguments();
        if (args != null) {
            previewWrapper = args.getParcelable("preview_wrapper");
            doc = args.getParcelable("bitmap");
            fromMain = args.getBoolean("from_main", false);
        }
        // A Doc passed directly takes precedence over the one inside the preview wrapper.
        if (doc == null && previewWrapper != null) {
            doc = previewWrapper.doc;
        }
        // Without a Doc there is nothing to show, so the host activity is finished.
        if (doc == null) {
            LogUtil.warn(logTag, "init: doc is null, finish.");
            finishActivity();
            return;
        }
        // Keeps a presenter already injected through setPresenter and builds the default one only
        // if none is set.
        if (presenter == null) {
            presenter = new FilterCallbackBinder(this);
        }

        showLoading();
        // check file exist.
        String currentPath = FileUtil.getExistingDocPath(doc);
        if (TextUtils.isEmpty(currentPath)) {
            ToastUtil.showToast(getActivity(), R.string.file_not_exist);
            finishActivity();
            return;
        }
        int readExifRotation = ImageUtil.readExifRotation(currentPath);
        LogUtil.debug(logTag, "exifOrientation:" + readExifRotation);

        selectedFilter = FilterPresets.filters.get(0);

        // A bitmap already held by this instance is reused, and a new one is loaded only when the
        // field is null.
        if (bitmap == null) {
            bitmap = ImageUtil.loadScaledBitmap(currentPath, 1080);
        }
        // The GL preview is set up only when a bitmap was decoded. The GL view is looked up in the
        // activity's layout, not in this fragment's view.
        if (bitmap != null) {
            FilterPresets.selectDefault();
            FilterPresets.generatePreviews(bitmap, this);
            gpuImage = new GPUImage(getActivity());
            glView = (GLSurfaceCompatView) getActivity().findViewById(R.id.filter_view);
            glView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
            gpuImage.setGLSurfaceView(glView);
            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            gpuImage.setImage(bitmap);
        }

        LogUtil.debug(logTag, "onViewCreated");
    }

    @Override
    public void onPageChanged(String currentPath) {
        if (presenter == null) {
            LogUtil.warn(logTag, "mPresenter is null.");
            return;
        }
        showLoading();
        // Resets the wrapper's rotation for the new page before reading it back below.
        previewWrapper.setRotation(0);

        Bitmap localBitmap = ImageUtil.loadScaledBitmap(currentPath, 1080);
        int orientation = previewWrapper.getRotation();
        LogUtil.debug(logTag, "rotate:" + orientation);
        int exifRotation = ImageUtil.readExifRotation(currentPath);
        // Rotation happens only when the combined angle is non-zero, e.g. 0 + EXIF 90 rotates by
        // 90.
        if (orientation + exifRotation != 0) {
            this.bitmap = ImageUtil.rotateBitmap(localBitmap, orientation + exifRotation);

            int pixel = this.bitmap.getPixel(0, 0);
            int alpha = Color.alpha(pixel);
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            // If the rotated bitmap's top-left pixel is opaque black, the method stops after
            // hiding the loading dialog. this.bitmap is already replaced, but the previews and GL
            // image are not updated.
            if (alpha == 255 && red == 0 && green == 0 && blue == 0) {
                hideLoading();
                return;
            }
        } else {
            bitmap = localBitmap;
        }

        FilterPresets.generatePreviews(bitmap, this);

        LogUtil.debug(logTag, "resetView");
        if (bitmap != null && glView != null) {
            glView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
            glView.forceLayout();
            gpuImage.deleteImage();
            gpuImage.setImage(bitmap);
            // After a page change, the preset with id 1 becomes the selected filter and every
            // other preset is cleared.
            for (FilterItem item : FilterPresets.filters) {
                if (item.id == 1) {
                    item.selected = true;
                    selectedFilter = item;
                } else {
                    item.selected = false;
                }
            }
            if (paletteAdapter != null) {
                paletteAdapter.notifyDataSetChanged();
                paletteAdapter.resetSelection();
            }
        }
    }

    private void showLoading() {
        // Created lazily once and reused for every later show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        hideLoading();
        // paletteView is null after onDestroyView unbinds the views, so a refresh arriving then is
        // ignored.
        if (paletteView == null) {
            LogUtil.warn(logTag, "createPreviewComplete: paletteView is null. Ignore it.");
            return;
        }
        // The first refresh builds the adapter. Later refreshes only notify it and re-apply
        // selectedFilter to gpuImage.
        if (paletteAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            paletteView.setLayoutManager(layoutManager);
            paletteAdapter = new PaletteAdapter();
            paletteAdapter.setListener(this);
            paletteView.setAdapter(paletteAdapter);
        } else {
            paletteAdapter.notifyDataSetChanged();
            if (selectedFilter != null) {
                gpuImage.setFilter(selectedFilter.filter);
            }
        }
    }

    public Bitmap currentBitmap() {
        return applyFilterTo(bitmap);
    }

    public Bitmap applyFilterTo(Bitmap bitmap) {
        // Callers on different threads, such as saveFilter's io thread, render through gpuImage
        // one at a time.
        synchronized (gpuImage) {
            // the black & white filter needs the source bitmap before rendering
            if (selectedFilter.id == 4) {
                ((BlackWhiteFilterGroup) (selectedFilter.filter)).setLookupBitmap(bitmap);
                // The filter is re-set after its lookup bitmap changes, so the render uses the new
                // source.
                gpuImage.setFilter(selectedFilter.filter);
            }
            // The output goes through a JPEG round trip at quality 100 and is decoded into a new
            // bitmap. JPEG carries no alpha channel, so any transparency is lost.
            Bitmap newBitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] data = out.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }

    @Override
    public void onFilterSelected(FilterItem item) {
        // The black-and-white preset needs the current bitmap attached before it is applied, as in
        // applyFilterTo.
        if (item.id == 4) {
            ((BlackWhiteFilterGroup) (item.filter)).setLookupBitmap(bitmap);
        }
        if (previewWrapper != null) {
            previewWrapper.filter = item;
        }
        // The filter is sent to gpuImage only when the id differs, so tapping the current filter
        // again does not re-render. The callback below is still told every time.
        if (selectedFilter == null || (selectedFilter != null && selectedFilter.id != item.id)) {
            selectedFilter = item;
            gpuImage.setFilter(item.filter);
        }
        if (callback != null) {
            callback.onFilterSelected(item);
        }
    }

    @Override
    public void onFilterChanged(FilterItem item) {
    }

    @Override
    public void setPresenter(FilterContract.BitmapCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears paletteView through the binding, which is why onRefresh checks it for null.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes a still-visible loading dialog so it does not outlive the fragment's host.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void saveFilter() {
        LogUtil.debug(logTag, "save filter");
        showLoading();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                Bitmap filterBitmap;
                // With a filter selected, the filtered copy is rendered and the source is
                // recycled, which leaves the bitmap field pointing at a recycled bitmap. With no
                // filter, the source itself is saved and then recycled.
                if (selectedFilter != null) {
                    filterBitmap = currentBitmap();
                    bitmap.recycle();
                } else {
                    filterBitmap = bitmap;
                }
                if (filterBitmap != null) {
                    LogUtil.debug(logTag, "save filter bitmap:" + filterBitmap.getWidth() + "x" + filterBitmap.getHeight());
                    // The file at cropPath is overwritten in place, and the doc keeps its absolute
                    // form of the path.
                    File locationFile = new File(doc.cropPath);
                    doc.cropPath = locationFile.getAbsolutePath();
                    FileUtil.saveBitmap(locationFile, filterBitmap);
                    filterBitmap.recycle();
                    e.onNext(0);
                    e.onComplete();
                } else {
                    // A null bitmap goes to onError: loading is hidden, a failure toast shows and
                    // the fragment stays open.
                    e.onError(new Exception("export image error"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer result) {
                        hideLoading();
                        Intent intent = new LeIntent();
                        intent.putExtra("CROP_BACK", doc);
                        // The database row is written on the main thread, after the file has been
                        // written. The doc of a single shot has no row yet, so it is inserted here.
                        LeApplication.getInstance().getDatabase().getDocDao().insertOrReplace(doc);
                        if (getSafeActivity() != null) {
                            getSafeActivity().setResult(Activity.RESULT_OK, intent);
                        }
                        // Entered from the main screen, the saved doc opens in DocChildrenActivity
                        // with show_rating true.
                        if (fromMain) {
                            intent = new LeIntent(getActivity(), DocChildrenActivity.class);
                            intent.putExtra("doc", doc);
                            intent.putExtra("show_rating", fromMain);
                            startActivity(intent);
                        }
                        // Every successful save ends by finishing the host activity.
                        FilterFragment.this.finishActivity();

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtil.showToast(getActivity(), R.string.save_fail);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onPreviewChanged(PreviewWrapper wrapper) {
        // Only the rotation is copied from the new wrapper; the other fields stay as they were.
        if (previewWrapper != null) {
            previewWrapper.setRotation(wrapper.getRotation());
        }
    }

    public void onCropBack(Bitmap bitmap, PreviewWrapper wrapper) {
        LogUtil.debug(logTag, "cropBack");
        this.bitmap = bitmap;
        if (previewWrapper != null) {
            previewWrapper.setRotation(wrapper.getRotation());
        }
        // Nothing is re-rendered if the GL view is not set up yet. The bitmap field is still
        // replaced.
        if (this.bitmap != null && glView != null) {
            presenter.onBitmapReady(this.bitmap);
            glView.setImageSize(this.bitmap.getWidth(), this.bitmap.getHeight());
            glView.forceLayout();
            gpuImage.deleteImage();
            gpuImage.setImage(this.bitmap);
        }
    }


    public FilterItem getSelectedFilter() {
        return selectedFilter;
    }

    public interface FilterSelectionListener {
        void onFilterSelected(FilterItem item);
    }
}
