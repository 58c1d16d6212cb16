/*
 * Serves the preview pager from the caller's PreviewWrapper list, with one full-size ImageView per
 * page. instantiateItem creates the view, adds it to the container and loads the page's existing
 * file through ImageLoader. destroyItem removes the view again, and the view itself is the key
 * that ViewPager tracks. The position of every page is reported as unknown.
 */
package com.meltavio.phototoword.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltavio.phototoword.image.ImageLoader;
import com.meltavio.phototoword.image.ImageOptions;
import com.meltavio.phototoword.preview.PreviewWrapper;
import com.meltavio.phototoword.util.FileUtil;

import java.util.ArrayList;

/**
 * The preview's pages, one large image each. Every page is rebuilt on a data change, so deletes
 * and edits show at once.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<PreviewWrapper> wrappers;

    public PreviewPagerAdapter(Context context, ArrayList<PreviewWrapper> wrappers, PagerCallback callback) {
        this.context = context;
        this.wrappers = wrappers;
    }

    @Override
    public int getCount() {
        return wrappers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The view must be added to the container here; ViewPager only keeps the object that is
        // returned.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().load(context, image, new ImageOptions.Builder().setPath(FileUtil.getExistingDocPath(wrappers.get(position).doc)).build());
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The screen that hosts the pages.
     */
    public interface PagerCallback {
    }
}
