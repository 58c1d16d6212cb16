/*
 * A Glide request listener that only logs: a failure with its exception at warn level, and a
 * success with its data source at debug level.
 */
package com.meltavio.phototoword.image;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meltavio.phototoword.util.LogUtil;

/**
 * Logs how a load ended and leaves the target to Glide.
 */
public class ImageLoadListener implements RequestListener<Object> {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
        LogUtil.warn("ImageLoadListener", "load failed: " + e);
        // Returning false lets Glide still run the target's own failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
        LogUtil.debug("ImageLoadListener", "loaded from " + dataSource);
        // Returning false again, so Glide still hands the resource to the target.
        return false;
    }
}
