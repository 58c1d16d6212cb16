package com.meltavio.phototoword.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.itextpdf.text.PageSize;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.ImageUtil;
import com.meltavio.phototoword.util.LogUtil2;

import io.reactivex.e_2;

import java.util.ArrayList;
import java.util.List;

public class FilterPresets {
    /**
     * Order matters here. Index 0 is the default selection and index 1 is what applyAutoFilter
     * uses.
     */
    public static List<FilterItem> filters = new ArrayList<>();

    private static Object lock = new Object();

    public static void initFilters(){
        // The only guard against adding the presets twice is this non-empty check.
        if(filters.size()>0) return;

        jp.co.cyberagent.android.gpuimage.g g1 = new jp.co.cyberagent.android.gpuimage.g();//原图
        g1.a(new jp.co.cyberagent.android.gpuimage.f());
        // Only this first entry starts with selected set to true.
        filters.add(new FilterItem(1, LeApplication.getInstance().getString(R.string.filter_original),g1,true));

        filters.add(new FilterItem(2, LeApplication.getInstance().getString(R.string.filter_auto),new AutoFilterGroup()));
        filters.add(new FilterItem(4, LeApplication.getInstance().getString(R.string.filter_black_white),new BlackWhiteFilterGroup()));
        filters.add(new FilterItem(5, LeApplication.getInstance().getString(R.string.filter_lighten),new LightenFilterGroup()));
        filters.add(new FilterItem(6, LeApplication.getInstance().getString(R.string.filter_enhance),new EnhanceFilterGroup()));
        jp.co.cyberagent.android.gpuimage.g g2 = new jp.co.cyberagent.android.gpuimage.g();//灰色
        g2.a(new jp.co.cyberagent.android.gpuimage.i());
        // Id 3 is added after id 6, so code must look entries up by id or by index, not assume
        // they match.
        filters.add(new FilterItem(3, LeApplication.getInstance().getString(R.string.filter_gray),g2));

        filters.add(new FilterItem(7, LeApplication.getInstance().getString(R.string.filter_detect),new DetectFilterGroup()));

    }

    //生成缩略预览
    public static void generatePreviews(Bitmap bitmap, FilterContract.FilterItemListener listener ){
        synchronized (lock){
            LogUtil2.debug("FilterPrefab", "开始生成预览：" + bitmap);

            io.reactivex.c_2.a(new e_2<Integer>() {
                @Override
                public void subscribe(final io.reactivex.d_2<Integer> emitter) {
                    LogUtil2.debug("FilterPrefab","缩小图片:");

                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    int scaledWidth;
                    int scaledHeight;

                    // The shorter side becomes 140 and the other side keeps the ratio. For
                    // example, 3000x4000 gives 140x186 and 4000x3000 gives 186x140. Equal sides
                    // take the else branch: 140x140.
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
                    jp.co.cyberagent.android.gpuimage.a_2 mGPUImage = new jp.co.cyberagent.android.gpuimage.a_2(LeApplication.getInstance());
                    mGPUImage.a(scaledBitmap);
                    for(int i = 0;i<filters.size();i++){
                        // The cast relies on id 4 always being the BlackWhiteFilterGroup. Its
                        // lookup bitmap is the thumbnail itself.
                        if(filters.get(i).id== 4){
                            BlackWhiteFilterGroup bwFilterGroup  = (BlackWhiteFilterGroup)filters.get(i).filter;
                            bwFilterGroup.setLookupBitmap(scaledBitmap);
                        }
                        mGPUImage.a(filters.get(i).filter);
                        // Each entry's preview is replaced in list order, one render per filter.
                        filters.get(i).previewBitmap = mGPUImage.c();
                        LogUtil2.debug("FilterPrefab", "渲染第" + i + "张预览完成");
                        emitter.a(i);
                    }
                    LogUtil2.debug("FilterPrefab", "生成预览完成！");
                    mGPUImage.b();
                    emitter.k_();
                }
            }).b(io.reactivex.f.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(new io.reactivex.g() {
                private io.reactivex.b.b_2 disposable;

                @Override
                public void a_(Object o) {
                    onPreviewRendered((Integer) o);
                }

                @Override
                public void a(io.reactivex.b.b_2 d) {
                    disposable = d;
                }

                @Override
                public void j_() {
                    disposable.a();
                    // onRefresh is called only when a listener was given.
                    if(listener!= null) listener.onRefresh();
                }

                public void onPreviewRendered(Integer integer){

                }

                @Override
                public void a(Throwable e) {

                }
            });


        }
    }

    /**
     * Clears every flag and then selects the first entry. The list must not be empty.
     */
    public static void selectDefault(){

        for(int i = 0;i<filters.size();i++){
            filters.get(i).selected = false;
        }
        filters.get(0).selected = true;

    }

    public static Bitmap applyAutoFilter(Context context, Bitmap bitmap) {
        LogUtil2.debug("FilterPrefab","autoFilter:");
        // This makes the call work even if the palette was never built.
        initFilters();
        jp.co.cyberagent.android.gpuimage.a_2 mGPUImg = new jp.co.cyberagent.android.gpuimage.a_2(context);
        mGPUImg.a(bitmap);
        // Index 1 is the AutoFilterGroup entry, because it is the second one added in initFilters.
        mGPUImg.a(filters.get(1).filter);
        bitmap = mGPUImg.c();
        return bitmap;
    }

    public static Bitmap applyAutoFilterFromPath(Context context,String path) {
        Bitmap  bitmap;
        LogUtil2.debug("FilterPrefab","autoFilter:"+path);
        long start1 = System.currentTimeMillis();
        // Passes the A3 page width in PDF points (842) as the size to ImageUtil.loadScaledBitmap.
        bitmap = ImageUtil.loadScaledBitmap(path,(int)PageSize.A3.getRight());
        LogUtil2.debug("FilterPrefab","bitmap decode time:"+(System.currentTimeMillis()-start1));

        bitmap = applyAutoFilter(context,bitmap);

        return bitmap;
    }

}
