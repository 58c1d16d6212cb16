/*
 * Caches one loaded NativeAdHolder per unit id, remembers which NativeAdLoadCallback started each
 * load, and turns a cached holder into a view. loadAd either hands a cached holder straight to its
 * callback or starts a new NativeAdHolder load. The shared listener caches that load's result and
 * passes it to the registered callback. showAd builds the view through the SDK and posts its
 * binding through AsyncDispatcher, and the holder stays cached. When a holder reports onAdFailed,
 * its unit joins AdConfig.blockedAdUnits.
 */
package com.meltavio.phototoword.ad.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.ad.AdConfig;
import com.meltavio.phototoword.ad.StatusTracker;
import com.meltavio.phototoword.ad.strategy.AdStrategyUtils;
import com.meltavio.phototoword.ad.strategy.AdUnitChecker;
import com.meltavio.phototoword.async.AsyncDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生广告管理类
 */
public class NativeAdManager {

    private static Map<String, NativeAdHolder> cachedAds = new HashMap<>();
    /**
     * The latest loadAd caller of each ad unit, keyed by ad unit id.
     */
    private static Map<String, NativeAdLoadCallback> callbacks = new HashMap<>();


    /**
     * Returns false only if this exact holder is already stored for the id; a different holder
     * replaces it.
     */
    public static boolean cacheAd(String placementId, NativeAdHolder view) {
        if (cachedAds.get(placementId) != null && cachedAds.get(placementId) == view) {
            return false;
        }
        cachedAds.put(placementId, view);
        return true;
    }

    public static void removeCachedAd(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        NativeAdHolder ad = cachedAds.get(adUnitId);
        if (ad != null) {
            cachedAds.remove(adUnitId);
        }
    }

    /**
     * 獲取已经存的广告
     */
    public static NativeAdHolder getCachedAd(String adUnitId) {
        return cachedAds.get(adUnitId);
    }

    /**
     * 广告加载
     */
    public static void loadAd(final Context context, final String adUnitId, NativeAdLoadCallback callback) {

        if (!AdStrategyUtils.isService119Allowed(adUnitId, "service_119")) {
            return;
        }
        if (AdConfig.blockedAdUnits.contains(adUnitId)) {
            return;
        }
        // Status 1 means a load is in flight, and the caller then gets nothing, not even a holder
        // that is already cached.
        if (StatusTracker.getInstance().getStatus(adUnitId) == 1) {
            return;
        }
        if (!AdUnitChecker.isAdUnit(adUnitId)) {
            return;
        }
        NativeAdHolder cachedAd = getCachedAd(adUnitId);
        // A load starts only when nothing is cached. Otherwise the cached holder is handed over at
        // once.
        if (cachedAd == null) {
            // Registered before the request so that onAdLoaded can find it; a null callback is
            // stored too and simply gets no delivery.
            callbacks.put(adUnitId, callback);
            NativeAdHolder holder = new NativeAdHolder();
            holder.load(context, adUnitId, listener);
            return;
        }
        if (callback != null) {
            callback.onAdReady(cachedAd);
        }
    }

    public static void showAd(final Context context, final String placementId) {
        final NativeAdHolder holder = cachedAds.get(placementId);
        if (holder == null) {
            return;
        }
        // The view is built right away, and only the binding is posted.
        final View adView = buildAdView(context, holder);

        AsyncDispatcher.post(() -> {
            renderAdView(adView, holder);
        });
    }

    private static void renderAdView(View adView, final NativeAdHolder holder) {
        bindAdView(adView, holder);
    }
//    ad_mediaview_container	返回MediaView对象ID
//    ad_icon	返回ImageView的广告小图片ID
//    native_ad_choice_container	返回AdChoicesView容器对象的id
//    ad_choices_container	返回AdChoicesView对象id
//    ad_title	返回标题内容ID
//    ad_description	返回描述内容ID
//    ad_download	返回行动按钮ID
//    ad_close_icon	返回关闭按钮id

    private static View buildAdView(Context context, NativeAdHolder holder) {
        // Passes the holder's layout and the ids of the views inside it to the SDK settings, then
        // asks the SDK to build a view for the holder's ad; the list above describes what each id
        // is.
        b.a.b.b_2 settings = new b.a.b.b_2();
        settings.a(holder.getLayoutId());
        settings.b(R.id.ad_mediaview_container);
        settings.d(R.id.ad_icon);
        settings.c(R.id.native_ad_choice_container);
        settings.e(R.id.ad_choices_container);
        settings.f(R.id.ad_title);
        settings.g(R.id.ad_description);
        settings.i(R.id.ad_download);
        settings.h(R.id.ad_close_icon);
        return b.a.b.a_2.a(holder.getAd(), settings);
    }

    private static void bindAdView(View adView, final NativeAdHolder holder) {
        if (adView != null) {
            // Every child of the view's current parent is removed, not only this view, before the
            // view is stored on the holder and the holder's ActionCallback gets onCancel.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            holder.setAdView(adView);
            if (holder.getListener() != null) {
                holder.getListener().onCancel();
            }
        }
    }

    private static NativeAdListener listener = new NativeAdListener() {
        @Override
        public void onAdLoaded(NativeAdHolder holder) {
            if (holder != null) {
                cacheAd(holder.getAdUnitId(), holder);
            }
            // The callback stays registered after delivery until a later load for the unit
            // replaces it.
            NativeAdLoadCallback callback = holder == null ? null : callbacks.get(holder.getAdUnitId());
            if (callback != null) {
                callback.onAdReady(holder);
            }
        }

        @Override
        public void onAdImpression(NativeAdHolder holder) {

        }

        @Override
        public void onAdClicked(NativeAdHolder holder) {

        }

        @Override
        public void onAdFailed(final NativeAdHolder holder) {
            // Adds the unit once, and after this every manager's loadAd returns early for it.
            if (!AdConfig.blockedAdUnits.contains(holder.getAdUnitId())) {
                AdConfig.blockedAdUnits.add(holder.getAdUnitId());
            }

        }
    };


    public interface NativeAdLoadCallback {
        void onAdReady(NativeAdHolder view);
    }

    public interface NativeAdListener {
        void onAdLoaded(NativeAdHolder holder);

        void onAdImpression(NativeAdHolder holder);

        void onAdClicked(NativeAdHolder holder);

        void onAdFailed(NativeAdHolder holder);
    }
}
