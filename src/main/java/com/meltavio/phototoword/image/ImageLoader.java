/*
 * Wraps Glide, reached through GlideHelper, behind a single shared instance that turns
 * ImageOptions into requests. load first drops the request when the context is a finishing or
 * destroyed activity or the view is null, then builds RequestOptions from the placeholder, error
 * and transformation settings. It chooses a GIF or drawable request, attaches an optional
 * listener, picks one source in a fixed order and loads it into the view. loadBitmap loads a URL
 * at a fixed size into a target and hands the bitmap to a callback. isContextAlive is the shared
 * liveness test.
 */
package com.meltavio.phototoword.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meltavio.phototoword.GlideHelper;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.LogUtil;

import java.io.File;

public class ImageLoader {

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, under
     * class-initialisation locking.
     */
    private static class Holder {

        private static ImageLoader INSTANCE = new ImageLoader();
    }

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Shorthand for the full overload with no transformation and no listener.
     */
    public void load(Context context, ImageView imageView, ImageOptions options) {
        load(context, imageView, options, null);
    }

    public void load(Context context, ImageView imageView, ImageOptions options, BitmapTransformation transformation) {
        load(context, imageView, options, transformation, null);
    }

    public void load(Context context, ImageView imageView, ImageOptions options, BitmapTransformation transformation, RequestListener listener) {
        // Loading into a dead activity is skipped; isDestroyed exists only from API 17, so older
        // versions check isFinishing alone.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
                return;
            }
        }

        if (imageView == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions();
        // A resource id of 0 counts as unset; a non-zero id wins over a Drawable, and the error
        // image follows the same rule below.
        if (options.placeholderResId != 0) {
            requestOptions = requestOptions.placeholder(options.placeholderResId);
        } else if (options.placeholder != null) {
            requestOptions = requestOptions.placeholder(options.placeholder);
        }

        if (options.errorResId != 0) {
            requestOptions = requestOptions.error(options.errorResId);
        } else if (options.errorDrawable != null) {
            requestOptions = requestOptions.error(options.errorDrawable);
        }

        // The circle crop is added only when a transformation is passed, and it runs after that
        // transformation.
        if (transformation != null) {
            if (options.circle)
                requestOptions = requestOptions.transforms(new Transformation[]{transformation, new CircleCrop()});
            else
                requestOptions = requestOptions.transform(transformation);
        }

        RequestBuilder requestBuilder;
        // Any type other than GIF loads as a drawable.
        if (options.type == ImageOptions.GIF)
            requestBuilder = GlideHelper.with(context)
                    .asGif();
        else
            requestBuilder = GlideHelper.with(context)
                    .asDrawable();

        if (listener != null)
            requestBuilder = requestBuilder.listener(listener);

        RequestBuilder loadBuilder;
        // Source priority is url, then path as a File, then raw bytes; e.g. options with both url
        // and path set load the url. With none set, the error is logged and the view is left
        // untouched.
        if (!TextUtils.isEmpty(options.url)) {
            loadBuilder = requestBuilder
                    .load(options.url);
        } else if (!TextUtils.isEmpty(options.path)) {
            loadBuilder = requestBuilder
                    .load(new File(options.path));
        } else if (options.data != null) {
            loadBuilder = requestBuilder
                    .load(options.data);
        } else {
            LogUtil.error("ImageLoader", "load resoure null");
            return;
        }

        loadBuilder.apply(requestOptions).into(imageView);
    }

    @Deprecated
    public void loadBitmap(Context context, String url, int width, int height, final ImageLoadCallback callback) {
        if (!isContextAlive(context))
            return;

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (width > 0 && height > 0) {
            RequestOptions requestOptions;
            requestOptions = new RequestOptions();
            requestOptions = requestOptions.placeholder(R.mipmap.ic_launcher)
                    .override(width, height).diskCacheStrategy(DiskCacheStrategy.ALL);

            GlideHelper.with(context).asDrawable()
                    .load(url)
                    .apply(requestOptions).into(new SimpleTarget<Drawable>(width, height) {
                @Override
                public void onLoadFailed(Drawable placeholder) {
                    // Calls the callback before handing over to the parent target's own failure
                    // handling.
                    if (callback != null)
                        callback.onFailure();

                    super.onLoadFailed(placeholder);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // The callback gets the bitmap only when Glide returns a BitmapDrawable; any
                    // other drawable is reported as success with null.
                    if (callback != null) {
                        if (resource instanceof BitmapDrawable)
                            callback.onSuccess(((BitmapDrawable) resource).getBitmap());
                        else
                            callback.onSuccess(null);
                    }
                }
            });
        }
    }

    /**
     * A null context counts as dead, an activity as alive while not finishing and, from API 17,
     * not destroyed, and any other context as alive.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                    !activity.isFinishing() && !activity.isDestroyed() : !activity.isFinishing();
        } else {
            return true;
        }
    }

    /**
     * loadBitmap calls at most one of these per load.
     */
    public interface ImageLoadCallback {

        void onSuccess(Bitmap bitmap);

        void onFailure();
    }
}
