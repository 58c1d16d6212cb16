/*
 * Keeps the shared, process-wide list of filter choices and does the rendering on it. initFilters
 * fills the list once. generatePreviews shrinks a source bitmap, renders each entry's thumbnail on
 * an io thread, then calls the listener's onRefresh on the main thread. applyAutoFilter applies
 * the entry at index 1 to a full image. List order matters: index 0 is treated as the default and
 * index 1 as the auto filter, and ids do not follow list order.
 */
package com.meltavio.phototoword.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.lowagie.text.PageSize;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.ImageUtil;
import com.meltavio.phototoword.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterPresets {
    /**
     * PaletteAdapter reads this same list object, so the entries must exist before an adapter is
     * built.
     */
    public static List<FilterItem> filters = new ArrayList<>();

    /**
     * The lock is held only while the pipeline is built and subscribed. The rendering itself runs
     * later on an io thread.
     */
    private static Object lock = new Object();

    public static void initFilters(){
        // An early return on a non-empty list means entries and their filter objects are created
        // only once.
        if(filters.size()>0) return;

        GPUImageFilterGroup g1 = new GPUImageFilterGroup();//原图
        g1.addFilter(new GPUImageFilter());
        // Only the original entry starts out selected, which matches PaletteAdapter's initial
        // selectedFilter at index 0. The insertion order gives ids 1, 2, 4, 5, 6, 3, 7.
        filters.add(new FilterItem(1, LeApplication.getInstance().getString(R.string.filter_original),g1,true));

        filters.add(new FilterItem(2, LeApplication.getInstance().getString(R.string.filter_auto),new AutoFilterGroup()));
        filters.add(new FilterItem(4, LeApplication.getInstance().getString(R.string.filter_black_white),new BlackWhiteFilterGroup()));
        filters.add(new FilterItem(5, LeApplication.getInstance().getString(R.string.filter_lighten),new LightenFilterGroup()));
        filters.add(new FilterItem(6, LeApplication.getInstance().getString(R.string.filter_enhance),new EnhanceFilterGroup()));
        GPUImageFilterGroup g2 = new GPUImageFilterGroup();//灰色
        g2.addFilter(new GPUImageGrayscaleFilter());
        filters.add(new FilterItem(3, LeApplication.getInstance().getString(R.string.filter_gray),g2));

        filters.add(new FilterItem(7, LeApplication.getInstance().getString(R.string.filter_detect),new DetectFilterGroup()));

    }

    //生成缩略预览
    public static void generatePreviews(Bitmap bitmap, FilterContract.FilterItemListener listener ){
        synchronized (lock){
            LogUtil.debug("FilterPrefab", "开始生成预览：" + bitmap);

            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(final ObservableEmitter<Integer> emitter) {
                    LogUtil.debug("FilterPrefab","缩小图片:");

                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    int scaledWidth;
                    int scaledHeight;

                    // The shorter side becomes 140 and the other side keeps the aspect ratio. A
                    // 1000x2000 portrait gives 140x280, since 2000 / (1000/140) = 280. A 3000x2000
                    // landscape gives 210x140. Square images take the else branch.
                    int targetSize = 140;
                    //竖图
                    if (width < height) {
                        scaledWidth = targetSize;
                        scaledHeight = (int) (bitmap.getHeight() / (bitmap.getWidth() / (float) targetSize));
                    } else {
                        scaledHeight = targetSize;
                        scaledWidth = (int) (bitmap.getWidth() / (bitmap.getHeight() / (float) targetSize));
                    }


                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,scaledWidth,scaledHeight,true);
                    GPUImage mGPUImage = new GPUImage(LeApplication.getInstance());
                    mGPUImage.setImage(scaledBitmap);
                    for(int i = 0;i<filters.size();i++){
                        // The entry with id 4 is cast to BlackWhiteFilterGroup, and its lookup
                        // image is set to the scaled bitmap before its filter is applied.
                        if(filters.get(i).id== 4){
                            BlackWhiteFilterGroup bwFilterGroup  = (BlackWhiteFilterGroup)filters.get(i).filter;
                            bwFilterGroup.setLookupBitmap(scaledBitmap);
                        }
                        mGPUImage.setFilter(filters.get(i).filter);
                        filters.get(i).previewBitmap = mGPUImage.getBitmapWithFilterApplied();
                        LogUtil.debug("FilterPrefab", "渲染第" + i + "张预览完成");
                        emitter.onNext(i);
                    }
                    LogUtil.debug("FilterPrefab", "生成预览完成！");
                    mGPUImage.deleteImage();
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                private Disposable disposable;

                @Override
                public void onNext(Object o) {
                    onPreviewRendered((Integer) o);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onComplete() {
                    // Disposes the subscription saved in onSubscribe. A non-null listener is then
                    // told that every entry now has a previewBitmap.
                    disposable.dispose();
                    if(listener!= null) listener.onRefresh();
                }

                public void onPreviewRendered(Integer integer){

                }

                @Override
                public void onError(Throwable e) {

                }
            });


        }
    }

    /**
     * Clears every flag and marks index 0, the original entry. This throws if the list is still
     * empty.
     */
    public static void selectDefault(){

        for(int i = 0;i<filters.size();i++){
            filters.get(i).selected = false;
        }
        filters.get(0).selected = true;

    }

    /**
     * initFilters runs first so that index 1 exists; after initialisation that index holds the
     * AutoFilterGroup entry (id 2). The filter object shared with the palette is applied on the
     * calling thread.
     */
    public static Bitmap applyAutoFilter(Context context, Bitmap bitmap) {
        LogUtil.debug("FilterPrefab","autoFilter:");
        initFilters();
        GPUImage mGPUImg = new GPUImage(context);
        mGPUImg.setImage(bitmap);
        mGPUImg.setFilter(filters.get(1).filter);
        bitmap = mGPUImg.getBitmapWithFilterApplied();
        return bitmap;
    }

    public static Bitmap applyAutoFilterFromPath(Context context,String path) {
        Bitmap  bitmap;
        LogUtil.debug("FilterPrefab","autoFilter:"+path);
        long start = System.currentTimeMillis();
        // Decodes the file with ImageUtil.loadScaledBitmap, passing the A3 page width cast to int,
        // and logs the decode time.
        bitmap = ImageUtil.loadScaledBitmap(path,(int)PageSize.A3.getRight());
        LogUtil.debug("FilterPrefab","bitmap decode time:"+(System.currentTimeMillis()-start));

        bitmap = applyAutoFilter(context,bitmap);

        return bitmap;
    }

}
