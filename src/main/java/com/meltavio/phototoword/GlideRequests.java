package com.meltavio.phototoword;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * @see GlideRequestBuilder
 * @see RequestManager
 */

public class GlideRequests extends RequestManager {

  public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Each builder gets this manager plus the superclass fields glide and context.
   */
  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> as(
          Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }

  /**
   * @return 切换为{@link Bitmap}解码
   */
  @Override
  public GlideRequestBuilder<Bitmap> asBitmap() {
    // The cast holds only while the super method returns a GlideRequestBuilder.
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  /**
   * @return 切换为{@link GifDrawable}解码
   */
  @Override
  public GlideRequestBuilder<GifDrawable> asGif() {
    return (GlideRequestBuilder<GifDrawable>) super.asGif();
  }

  /**
   * @return 切换为{@link Drawable}解码
   */
  @Override
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  /**
   * 获取一个{@link String} path转换为{@link Drawable}
   *
   * @param string 指定@{@link String}
   * @see #asDrawable()
   */
  @Override
  public GlideRequestBuilder<Drawable> load(String string) {
    return (GlideRequestBuilder<Drawable>) super.load(string);
  }

  /**
   * 获取本地资源文件
   *
   * @param resourceId 指定{@link Drawable} resource id
   */
  @Override
  public GlideRequestBuilder<Drawable> load(Integer resourceId) {
    return (GlideRequestBuilder<Drawable>) super.load(resourceId);
  }

  /**
   * 申请正确的配置信息
   *
   * @param options 指定{@link RequestOptions}对象
   */
  @Override
  protected void setRequestOptions(RequestOptions options) {
    // Stored options are always a GlideRequestOptions. Any other options object is copied into a
    // new one first, keeping its settings.
    if (options instanceof GlideRequestOptions) {
      super.setRequestOptions(options);
    } else {
      super.setRequestOptions(new GlideRequestOptions().apply(options));
    }
  }
}
