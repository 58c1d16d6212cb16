package com.meltavio.phototoword;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.e;
import com.bumptech.glide.i;
import com.bumptech.glide.load.c.a.j;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * Every setter here returns GlideRequestOptions so chained calls keep this type. The single-letter
 * overrides forward to the named methods, which call the matching super method and cast the
 * result.
 */
public final class GlideRequestOptions extends e implements Cloneable {

  @Override public e a() {
    return copy();
  }

  @Override public e a(float value) {
    return sizeMultiplier(value);
  }

  @Override public e a(int id) {
    return placeholder(id);
  }

  @Override public e a(int width, int height) {
    return override(width, height);
  }

  @Override public e a(Drawable drawable) {
    return placeholder(drawable);
  }

  @Override public e a(e options) {
    return apply(options);
  }

  @Override public e a(i priority) {
    return priority(priority);
  }

  @Override public e a(j strategy) {
    return downsample(strategy);
  }

  @Override public e a(h option, Object value) {
    return set(option, value);
  }

  @SafeVarargs
  @Override
  public final e a(l... transformations) {
    return transform(transformations);
  }

  @Override public e b(int id) {
    return fallback(id);
  }

  @Override public e b(Drawable drawable) {
    return fallback(drawable);
  }

  @Override public e b(com.bumptech.glide.load.engine.i strategy) {
    return diskCacheStrategy(strategy);
  }

  @Override public e b(f key) {
    return signature(key);
  }

  @Override public e b(l transformation) {
    return transform(transformation);
  }

  @Override public e b(Class type) {
    return decodeType(type);
  }

  @Override public e b(boolean value) {
    return skipMemoryCache(value);
  }

  @Override public e c(boolean flag) {
    return onlyRetrieveFromCache(flag);
  }

  /**
   * clone() goes through copy(), so a clone is made by the same super call and cast.
   */
  @Override public Object clone() {
    return copy();
  }

  @Override public e d() {
    return dontAnimate();
  }

  @Override public e e() {
    return dontTransform();
  }

  @Override public e f() {
    return optionalCenterCrop();
  }

  @Override public e g() {
    return centerCrop();
  }

  @Override public e h() {
    return fitCenter();
  }

  public final GlideRequestOptions sizeMultiplier(float value) {
    return (GlideRequestOptions) super.a(value);
  }

  public final GlideRequestOptions skipMemoryCache(boolean value) {
    return (GlideRequestOptions) super.b(value);
  }

  public final GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.i strategy) {
    return (GlideRequestOptions) super.b(strategy);
  }

  public final GlideRequestOptions priority(i priority) {
    return (GlideRequestOptions) super.a(priority);
  }

  public final GlideRequestOptions placeholder(Drawable drawable) {
    return (GlideRequestOptions) super.a(drawable);
  }

  public final GlideRequestOptions placeholder(int id) {
    return (GlideRequestOptions) super.a(id);
  }

  public final GlideRequestOptions fallback(Drawable drawable) {
    return (GlideRequestOptions) super.b(drawable);
  }

  public final GlideRequestOptions fallback(int id) {
    return (GlideRequestOptions) super.b(id);
  }

  public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideRequestOptions) super.c(flag);
  }

  public final GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.a(width, height);
  }

  public final GlideRequestOptions signature(f key) {
    return (GlideRequestOptions) super.b(key);
  }

  /**
   * Each cast below holds only while the super method returns a GlideRequestOptions.
   */
  public final GlideRequestOptions copy() {
    return (GlideRequestOptions) super.a();
  }

  /**
   * The typed option and value must match. The untyped override above passes any Object through
   * unchecked.
   */
  public final <T> GlideRequestOptions set(h<T> option, T value) {
    return (GlideRequestOptions) super.a(option, value);
  }

  public final GlideRequestOptions decodeType(Class<?> type) {
    return (GlideRequestOptions) super.b(type);
  }

  public final GlideRequestOptions downsample(j strategy) {
    return (GlideRequestOptions) super.a(strategy);
  }

  public final GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.d();
  }

  public final GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.e();
  }

  public final GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.f();
  }

  /**
   * Both transform forms accept only Bitmap transformations.
   */
  public final GlideRequestOptions transform(l<Bitmap> transformation) {
    return (GlideRequestOptions) super.b(transformation);
  }

  @SafeVarargs
  @SuppressWarnings({"unchecked", "varargs"})
  public final GlideRequestOptions transform(l<Bitmap>... transformations) {
    return (GlideRequestOptions) super.a(transformations);
  }

  public final GlideRequestOptions apply(e options) {
    return (GlideRequestOptions) super.a(options);
  }

  public final GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.g();
  }

  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.h();
  }
}
