package com.meltavio.phototoword;

import android.content.Context;

import com.bumptech.glide.f.e;
import com.bumptech.glide.j;
import com.bumptech.glide.k;

import java.io.File;

/**
 * Wrapper around {@link j}s that provides some convenience APIs for specific
 * resource types
 *
 * @param <TranscodeType> The type of resource that will be decoded.
 */
public class GlideRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {

    /**
     * The single-letter overrides forward to the typed methods below, which call the matching
     * super method and cast back to GlideRequestBuilder.
     */
    @Override
    public j a(com.bumptech.glide.f.d_2 thumbnailRequest) {
        return thumbnail(thumbnailRequest);
    }

    @Override
    public j a(e options) {
        return apply(options);
    }

    @Override
    public j a(File file) {
        return load(file);
    }

    @Override
    public j a(Integer id) {
        return load(id);
    }

    @Override
    public j a(Object model) {
        return load(model);
    }

    @Override
    public j a(String string) {
        return load(string);
    }

    @Override
    public j a(byte[] model) {
        return load(model);
    }

    @Override
    public j b() {
        return copy();
    }

    @Override
    public j b(com.bumptech.glide.f.d_2 errorRequest) {
        return error(errorRequest);
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Package-private, so builders are created through GlideRequests.as.
     */
    GlideRequestBuilder(com.bumptech.glide.e_2 glide, k requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * If a() already returns a GlideRequestOptions, it is sized directly. Otherwise a new
     * GlideRequestOptions is built from b and then sized, so b always ends up a
     * GlideRequestOptions.
     */
    @SuppressWarnings("unchecked") public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).override(width,
                    height);
        } else {
            b = new GlideRequestOptions()
                    .apply(b)
                    .override(width, height);
        }
        return this;
    }

    /**
     * Each cast below holds only while the super method returns this builder type.
     */
    public GlideRequestBuilder<TranscodeType> apply(e options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    public GlideRequestBuilder<TranscodeType> thumbnail(
            com.bumptech.glide.f.d_2<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.a(thumbnailRequest);
    }

    public GlideRequestBuilder<TranscodeType> error(
            com.bumptech.glide.f.d_2<TranscodeType> errorRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.b(errorRequest);
    }

    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    public GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.a(file);
    }

    public GlideRequestBuilder<TranscodeType> load(Integer id) {
        return (GlideRequestBuilder<TranscodeType>) super.a(id);
    }

    public GlideRequestBuilder<TranscodeType> load(byte[] model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }
}
