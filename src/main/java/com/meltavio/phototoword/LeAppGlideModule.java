package com.meltavio.phototoword;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.b.g;
import com.meltavio.phototoword.image.WidthTagModelLoader;

import java.io.InputStream;

/**
 * Glide定制
 */
public final class LeAppGlideModule extends com.bumptech.glide.d.a_2 {

    /**
     * The 50 * 1024 * 1024 passed below works out to 52,428,800.
     */
    @Override
    public void a(Context context, com.bumptech.glide.f_2 builder) {
        // 修改内存缓存大小为50Mb
        builder.a(new g(50 * 1024 * 1024));
    }

    /**
     * The factory is registered for String models with InputStream data.
     */
    @Override
    public void a(Context context, com.bumptech.glide.e_2 glide, Registry registry) {
        // 为String模型注册自定义加载器
        registry.a(String.class, InputStream.class, new WidthTagModelLoader.Factory());
    }

    @Override
    public boolean c() {
        return false;
    }

}
