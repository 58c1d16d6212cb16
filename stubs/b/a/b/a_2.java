// Stand-in for an ad SDK, which is not rebuilt here; its names are the ones the app calls. A load
// answers success with an ad object on the main thread; showing an ad reports its events (shown,
// impression, close) the same way; the native view builder inflates the layout it is given, and
// its close view reports the close.
package b.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class a_2 {

    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Loads an interstitial ad. */
    public static void a(Context context, String adUnitId, i listener) {
        final c_2 ad = new c_2(context, adUnitId, listener);
        main.post(() -> listener.a(ad));
    }

    /** Loads a native ad. */
    public static void a(Context context, String adUnitId, j listener) {
        final c_2 ad = new c_2(context, adUnitId, listener);
        main.post(() -> listener.a(ad));
    }

    /** Loads a rewarded ad. */
    public static void a(Context context, String adUnitId, k listener) {
        final c_2 ad = new c_2(context, adUnitId, listener);
        main.post(() -> listener.a(ad));
    }

    /** Shows an interstitial ad: shown, then closed. */
    public static void a(final c_2 ad) {
        final i listener = (i) ad.listener;
        main.post(() -> {
            listener.b(ad);
            listener.c(ad);
        });
    }

    /** Shows a rewarded ad: impression, shown, then closed. */
    public static void b(final c_2 ad) {
        final k listener = (k) ad.listener;
        main.post(() -> {
            listener.d(ad);
            listener.c(ad);
            listener.b(ad);
        });
    }

    /** Builds a native ad's view from the settings' layout. */
    public static View a(final c_2 ad, b_2 settings) {
        View view = LayoutInflater.from(ad.context).inflate(settings.layoutId, null, false);
        TextView title = view.findViewById(settings.titleId);
        if (title != null) {
            title.setText(ad.adUnitId);
        }
        View close = view.findViewById(settings.closeId);
        if (close != null && ad.listener instanceof j) {
            close.setOnClickListener(v -> ((j) ad.listener).c(ad));
        }
        return view;
    }
}
