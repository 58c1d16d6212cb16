package com.meltavio.phototoword.image;

import com.bumptech.glide.load.b.g;
import com.bumptech.glide.load.b.m;
import com.bumptech.glide.load.b.n;
import com.bumptech.glide.load.b.o;
import com.bumptech.glide.load.b.r;
import com.bumptech.glide.load.i;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WidthTagModelLoader extends com.bumptech.glide.load.b.a.a_2 {

    /**
     * Static, so every loader from Factory shares one 150-entry cache.
     */
    private static final m<String, g> cache = new m<>(150);
    /**
     * Matches tags like "__w-100-200-400__" and captures "100-200-400".
     */
    private static final Pattern sizePattern = Pattern.compile("__w-((?:-?\\d+)+)__");

    @Override
    public boolean a(Object rawModel) {
        return canHandle((String) rawModel);
    }

    @Override
    protected String b(Object model, int width, int height, i options) {
        return resizeKey((String) model, width, height, options);
    }

    public static class Factory implements o<String, InputStream> {

        @Override
        public n<String, InputStream> a(r multiFactory) {
            return new WidthTagModelLoader(multiFactory.a(g.class, InputStream.class), cache);
        }

    }

    public WidthTagModelLoader(n concreteLoader, m modelCache) {
        super(concreteLoader, modelCache);
    }

    // Replaces the width tag with the first listed width that is at least the requested width.
    protected String resizeKey(String key, int width, int height, i options) {
        Matcher matcher = sizePattern.matcher(key);
        if (matcher.find()) {
            String groupString = matcher.group(1);
            int groupValue = 0;
            for (String group : groupString.split("-")) {
                groupValue = Integer.parseInt(group);
                if (groupValue >= width)
                    break;
            }

            // A non-positive result leaves the key unchanged.
            if (groupValue > 0)
                key = matcher.replaceFirst("w" + groupValue);
        }
        return key;
    }

    /**
     * Accepts every string model.
     */
    public boolean canHandle(String url) {
        return true;
    }
}
