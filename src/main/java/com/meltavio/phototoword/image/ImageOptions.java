/*
 * Holds the settings that ImageLoader.load reads to build a Glide request. Builder collects values
 * and build copies them into a fresh instance. Builder has setters for circle, url, path and data
 * only; type and transformation are public fields, and the placeholder and error fields can be set
 * only from within this package, otherwise staying null or 0.
 */
package com.meltavio.phototoword.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ImageOptions {

    /**
     * DRAWABLE or GIF; ImageLoader treats any value other than GIF as DRAWABLE.
     */
    public int type = DRAWABLE;

    public static final int DRAWABLE = 0;
    public static final int GIF = 1;

    public String url;
    public String path;
    public Drawable placeholder;
    /**
     * 0 means no resource id; a non-zero id takes priority over placeholder.
     */
    public int placeholderResId;

    public Drawable errorDrawable;
    public int errorResId;

    public boolean circle = false;
    public BitmapTransformation transformation;

    public byte[] data;

    public static class Builder {

        /**
         * Defaults to 0, i.e. DRAWABLE.
         */
        public int type;
        String url;
        String path;
        Drawable placeholder;
        int placeholderResId;
        Drawable errorDrawable;
        int errorResId;
        boolean circle = false;
        public BitmapTransformation transformation;
        private byte[] data;

        public Builder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        /**
         * Fields are assigned, not cloned, so the data array is shared with the builder.
         */
        public ImageOptions build() {
            ImageOptions options = new ImageOptions();
            options.type = type;
            options.url = url;
            options.path = path;
            options.placeholder = placeholder;
            options.placeholderResId = placeholderResId;
            options.errorDrawable = errorDrawable;
            options.errorResId = errorResId;
            options.circle = circle;
            options.transformation = transformation;
            options.data = data;
            return options;
        }
    }
}
