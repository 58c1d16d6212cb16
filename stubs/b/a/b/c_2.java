// Stand-in for an ad SDK (not rebuilt here; its names are the ones the app calls): a loaded ad.
package b.a.b;

import android.content.Context;

public class c_2 {

    final Context context;
    final String adUnitId;
    final Object listener;

    c_2(Context context, String adUnitId, Object listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }
}
