/*
 * Extends Glide's RequestBuilder so chained calls return GlideRequestBuilder instead of the base
 * type. Almost every override calls the superclass method and casts the result, relying on it
 * returning this builder or a copy of the same class. override(width, height) swaps the builder's
 * options for GlideRequestOptions before sizing. GlideRequests.as creates these builders, handing
 * over its glide, itself and its context.
 */
package com.meltavio.phototoword;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Wrapper around {@link RequestBuilder}s that provides some convenience APIs for specific
 * resource types
 *
 * @param <TranscodeType> The type of resource that will be decoded.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders come from GlideRequests.as rather than from outside the
     * package.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * If getMutableOptions() already returns a GlideRequestOptions, it is sized directly.
     * Otherwise a new GlideRequestOptions is built from requestOptions and then sized, so
     * requestOptions always ends up a GlideRequestOptions.
     */
    @SuppressWarnings("unchecked") public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The returned typed options are stored back so later calls see the sized instance.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).override(width,
                    height);
        } else {
            // apply copies every earlier setting into the fresh options first, so converting the
            // type keeps placeholders, caching and transforms already set.
            requestOptions = new GlideRequestOptions()
                    .apply(requestOptions)
                    .override(width, height);
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions options) {
        // Shares the merge rule of Glide's apply: settings present in the given options replace
        // the builder's values.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> thumbnail(
            RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(
            RequestBuilder<TranscodeType> errorRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.error(errorRequest);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer id) {
        return (GlideRequestBuilder<TranscodeType>) super.load(id);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(byte[] model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * clone and copy share one path, so both return the same typed builder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return copy();
    }

    public GlideRequestBuilder<TranscodeType> copy() {
        // The cast depends on the superclass clone keeping this runtime class.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
