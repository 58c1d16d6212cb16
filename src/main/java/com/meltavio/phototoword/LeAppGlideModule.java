/*
 * Sets up Glide for the app: a fixed-size in-memory cache, WidthTagModelLoader appended for String
 * models that produce InputStreams, and manifest module parsing switched off.
 */
package com.meltavio.phototoword;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.meltavio.phototoword.image.WidthTagModelLoader;

import java.io.InputStream;

/**
 * Glide定制
 */
public final class LeAppGlideModule extends AppGlideModule {

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, a fixed size in place of Glide's default.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 修改内存缓存大小为50Mb
        builder.setMemoryCache(new LruResourceCache(50 * 1024 * 1024));
    }

    /**
     * append places the loader after the String loaders already registered, not ahead of them.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 为String模型注册自定义加载器
        registry.append(String.class, InputStream.class, new WidthTagModelLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // false stops Glide from reading module entries from the manifest, so only this module's
        // settings apply.
        return false;
    }

}
