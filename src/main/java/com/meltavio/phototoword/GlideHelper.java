/*
 * Returns Glide's request manager for a context or view cast to GlideRequests, which succeeds only
 * when Glide produced a GlideRequests.
 */
package com.meltavio.phototoword;

import android.content.Context;
import android.view.View;

public final class GlideHelper {

    public static GlideRequests with(Context context) {
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) com.bumptech.glide.Glide.with(view);
    }
}
