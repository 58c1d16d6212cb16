/*
 * Rewrites width tags inside String image URLs before Glide fetches them through the GlideUrl
 * stream loader. Factory builds each loader on the shared cache, and handles accepts every string
 * model. For each request, BaseGlideUrlLoader asks getUrl for the address at the target size, and
 * resizeKey replaces the tag with a width from its list.
 */
package com.meltavio.phototoword.image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WidthTagModelLoader extends BaseGlideUrlLoader {

    /**
     * Shared by every loader the Factory builds; it holds up to 150 built GlideUrl entries.
     */
    private static final ModelCache<String, GlideUrl> cache = new ModelCache<>(150);
    /**
     * Matches "__w-" followed by dash-separated numbers and "__"; for "__w-200-400-800__" group 1
     * is "200-400-800".
     */
    private static final Pattern sizePattern = Pattern.compile("__w-((?:-?\\d+)+)__");

    @Override
    public boolean handles(Object rawModel) {
        // The model is cast to String, so a non-String model throws ClassCastException.
        return canHandle((String) rawModel);
    }

    @Override
    protected String getUrl(Object model, int width, int height, Options options) {
        return resizeKey((String) model, width, height, options);
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Wraps Glide's GlideUrl-to-InputStream loader, which performs the actual fetch.
            return new WidthTagModelLoader(multiFactory.build(GlideUrl.class, InputStream.class), cache);
        }

        @Override
        public void teardown() {
        }

    }

    public WidthTagModelLoader(ModelLoader concreteLoader, ModelCache modelCache) {
        super(concreteLoader, modelCache);
    }

    // Replaces the width tag with the first listed width that is at least the requested width.
    protected String resizeKey(String key, int width, int height, Options options) {
        // Worked example: for "a__w-200-400-800__.jpg" at width 300, 200 is skipped and 400 stops
        // the loop, giving "aw400.jpg"; at width 1000 no entry is large enough, so the loop ends
        // on the last value and gives "aw800.jpg".
        Matcher matcher = sizePattern.matcher(key);
        if (matcher.find()) {
            String groupString = matcher.group(1);
            int groupValue = 0;
            for (String group : groupString.split("-")) {
                groupValue = Integer.parseInt(group);
                if (groupValue >= width)
                    break;
            }

            // The URL is rewritten only when the chosen width is positive; otherwise the tag is
            // left in place.
            if (groupValue > 0)
                key = matcher.replaceFirst("w" + groupValue);
        }
        return key;
    }

    public boolean canHandle(String url) {
        // Claims every string, so this loader handles all String models it is offered.
        return true;
    }
}
