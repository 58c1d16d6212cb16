/*
 * Typed subclass of Glide's RequestOptions that keeps chained calls in this type.
 * GlideRequests.setRequestOptions wraps any plain RequestOptions into a fresh instance through
 * apply, and GlideRequestBuilder.override does the same before sizing. The casts rely on each
 * superclass method returning this instance or a clone of the same runtime class. The class and
 * its setters are final, so no subclass can change these return types.
 */
package com.meltavio.phototoword;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every setter here returns GlideRequestOptions so chained calls keep this type. The named
 * methods call the matching super method and cast the result.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

  /**
   * clone and copy share one path so both yield this type.
   */
  @Override public GlideRequestOptions clone() {
    return copy();
  }

  @Override
  public final GlideRequestOptions sizeMultiplier(float value) {
    return (GlideRequestOptions) super.sizeMultiplier(value);
  }

  @Override
  public final GlideRequestOptions skipMemoryCache(boolean value) {
    // true keeps the result out of the memory cache set up in LeAppGlideModule.
    return (GlideRequestOptions) super.skipMemoryCache(value);
  }

  @Override
  public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public final GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  public final GlideRequestOptions placeholder(Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  @Override
  public final GlideRequestOptions placeholder(int id) {
    return (GlideRequestOptions) super.placeholder(id);
  }

  @Override
  public final GlideRequestOptions fallback(Drawable drawable) {
    return (GlideRequestOptions) super.fallback(drawable);
  }

  @Override
  public final GlideRequestOptions fallback(int id) {
    return (GlideRequestOptions) super.fallback(id);
  }

  @Override
  public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  @Override
  public final GlideRequestOptions override(int width, int height) {
    // Sets the target size in pixels; GlideRequestBuilder.override ends here.
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  public final GlideRequestOptions signature(Key key) {
    return (GlideRequestOptions) super.signature(key);
  }

  public final GlideRequestOptions copy() {
    // The cast depends on the superclass clone keeping this runtime class.
    return (GlideRequestOptions) super.clone();
  }

  /**
   * The typed option and value must match.
   */
  @Override
  public final <T> GlideRequestOptions set(Option<T> option, T value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  public final GlideRequestOptions decodeType(Class<?> type) {
    return (GlideRequestOptions) super.decode(type);
  }

  @Override
  public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  public final GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  /**
   * Clears transformations set earlier in the chain, so dontTransform() after centerCrop() drops
   * the crop, while centerCrop() after dontTransform() keeps it.
   */
  @Override
  public final GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  @Override
  public final GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @SafeVarargs
  @SuppressWarnings({"unchecked", "varargs"})
  @Override
  public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
    return (GlideRequestOptions) super.transforms(transformations);
  }

  @Override
  public final GlideRequestOptions apply(RequestOptions options) {
    // Merges the given options into this one; GlideRequests and GlideRequestBuilder call it on new
    // instances to turn plain RequestOptions into this type.
    return (GlideRequestOptions) super.apply(options);
  }

  @Override
  public final GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }
}
