package com.meltavio.phototoword;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.f.e;
import com.bumptech.glide.j;
import com.bumptech.glide.k;

/**
 * @see GlideRequestBuilder
 * @see k
 */

public class GlideRequests extends k {

  /**
   * The single-letter overrides forward to the typed methods below, so callers of the base type
   * also receive GlideRequestBuilder instances.
   */
  @Override
  public j a(Class resourceClass) {
    return as(resourceClass);
  }

  @Override
  public j a(Integer resourceId) {
    return load(resourceId);
  }

  @Override
  public j a(String string) {
    return load(string);
  }

  @Override
  public j f() {
    return asBitmap();
  }

  @Override
  public j g() {
    return asGif();
  }

  @Override
  public j h() {
    return asDrawable();
  }

  public GlideRequests(com.bumptech.glide.e_2 glide, h lifecycle, m treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Each builder gets this manager plus the superclass fields a and b.
   */
  public <ResourceType> GlideRequestBuilder<ResourceType> as(
          Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(a, this, resourceClass, b);
  }

  /**
   * @return 切换为{@link Bitmap}解码
   */
  public GlideRequestBuilder<Bitmap> asBitmap() {
    // The cast holds only while the super method returns a GlideRequestBuilder.
    return (GlideRequestBuilder<Bitmap>) super.f();
  }

  /**
   * @return 切换为{@link com.bumptech.glide.load.c.e.c_2}解码
   */
  public GlideRequestBuilder<com.bumptech.glide.load.c.e.c_2> asGif() {
    return (GlideRequestBuilder<com.bumptech.glide.load.c.e.c_2>) super.g();
  }

  /**
   * @return 切换为{@link Drawable}解码
   */
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.h();
  }

  /**
   * 获取一个{@link String} path转换为{@link Drawable}
   *
   * @param string 指定@{@link String}
   * @see #asDrawable()
   */
  public GlideRequestBuilder<Drawable> load(String string) {
    return (GlideRequestBuilder<Drawable>) super.a(string);
  }

  /**
   * 获取本地资源文件
   *
   * @param resourceId 指定{@link Drawable} resource id
   */
  public GlideRequestBuilder<Drawable> load(Integer resourceId) {
    return (GlideRequestBuilder<Drawable>) super.a(resourceId);
  }

  /**
   * 申请正确的配置信息
   *
   * @param options 指定{@link e}对象
   */
  @Override
  protected void a(e options) {
    // Stored options are always a GlideRequestOptions. Any other options object is copied into a
    // new one first, keeping its settings.
    if (options instanceof GlideRequestOptions) {
      super.a(options);
    } else {
      super.a(new GlideRequestOptions().apply(options));
    }
  }
}
