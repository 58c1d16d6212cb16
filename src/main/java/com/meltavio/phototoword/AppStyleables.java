package com.meltavio.phototoword;

/**
 * The attribute arrays the custom views read, as aapt builds them from values/attrs.xml.
 */
public class AppStyleables {

    public static class CommonStyleable {
        public static final int[] Le = R.styleable.Le;
    }

    public static class Styleable {
        public static final int[] CommonRatingBar = R.styleable.CommonRatingBar;
    }
}
