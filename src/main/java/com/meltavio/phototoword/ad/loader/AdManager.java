/*
 * Caches at most one loaded ad per unit id and decides when a new load may start. A single shared
 * listener receives every AdLoader's events. It caches the ad on success and relays the other
 * events to the close listener of the most recent started load and to the AdCallback of the most
 * recent showAd. showAd passes the cached ad to the SDK and drops it, so the next loadAd can
 * request a fresh one.
 */
package com.meltavio.phototoword.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.meltavio.phototoword.ad.AdCallback;
import com.meltavio.phototoword.ad.AdConfig;
import com.meltavio.phototoword.ad.StatusTracker;
import com.meltavio.phototoword.ad.strategy.AdStrategyUtils;
import com.meltavio.phototoword.ad.strategy.AdUnitChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理类
 */
public class AdManager {

    /**
     * Ad unit id mapped to a loaded ad. This is separate from AdConfig.blockedAdUnits, which holds
     * blacklisted ids.
     */
    private static Map<String, b.a.b.c_2> loadedAds = new HashMap<>();
    private static AdClosedListener closeListener;
    private static AdCallback callback;

    /**
     * Returns false only when this exact ad object is already stored for the id; any other ad
     * replaces the entry and returns true.
     */
    public static boolean cacheAd(String placementId, b.a.b.c_2 view) {
        if (loadedAds.get(placementId) != null && loadedAds.get(placementId) == view) {
            return false;
        }
        loadedAds.put(placementId, view);
        return true;
    }

    public static void removeCachedAd(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        b.a.b.c_2 ad = loadedAds.get(placementId);
        if (ad != null) {
            loadedAds.remove(placementId);
        }
    }

    /**
     * 獲取已经存的广告
     */
    public static b.a.b.c_2 getCachedAd(String placementId) {
        return loadedAds.get(placementId);
    }

    /**
     * 展示广告
     */
    public static void showAd(String adUnitId, AdCallback callback) {
        // Stored even when nothing is cached, so loader events go to this callback from now on.
        AdManager.callback = callback;
        final b.a.b.c_2 ad = loadedAds.get(adUnitId);
        if (ad != null) {
            b.a.b.a_2.b(ad);
            // Removing the entry right after the SDK call means each cached ad is shown through
            // this method at most once.
            removeCachedAd(adUnitId);
        }
    }

    /**
     * 广告加载
     *
     * @param isRetry 为true时，回调c后重新加载
     */
    public static void loadAd(final Context context, final String adUnitId, AdClosedListener closeListener, boolean isRetry) {
        // 这个特殊处理下，触发条件加上其他条件
        if ("AD_UNIT_ID_PLACEHOLDER".equalsIgnoreCase(adUnitId)) {
            if (!AdStrategyUtils.isService121Allowed(adUnitId, "service_121")) {
                return;
            }
        }
        if (AdConfig.blockedAdUnits.contains(adUnitId)) {
            return;
        }
        b.a.b.c_2 cachedAd = getCachedAd(adUnitId);
        // Either a cached ad or status 1, meaning a load is in flight, stops a new request here.
        if (cachedAd == null && StatusTracker.getInstance().getStatus(adUnitId) != 1) {
            if (!AdUnitChecker.isAdUnit(adUnitId)) {
                return;
            }
            // Only the close listener of the latest started load is kept.
            AdManager.closeListener = closeListener;
            AdLoader loader = new AdLoader();
            loader.load(context, adUnitId, isRetry, listener);
        }
    }

    /**
     * Maps events to the callback from the latest showAd: a click gives onAdClosed, a close gives
     * onStart, shown gives onFinish and an impression gives onAdShown.
     */
    private static AdEventListener listener = new AdEventListener() {
        @Override
        public void onLoaded(AdLoader loader) {
            if (loader != null) {
                b.a.b.c_2 ad = loader.getAd();
                String adUnitId = loader.getAdUnitId();
                if (ad != null && adUnitId != null) {
                    cacheAd(adUnitId, ad);
                }
            }
        }

        @Override
        public void onFailed(AdLoader loader) {
            // A failed load reaches the stored close listener as onClosed.
            if (closeListener != null) {
                closeListener.onClosed();
            }
        }

        @Override
        public void onClicked(AdLoader loader) {
            if (callback != null) {
                callback.onAdClosed();
            }
        }

        @Override
        public void onClosed(AdLoader loader) {
            if (callback != null) {
                callback.onStart();
            }

        }

        @Override
        public void onShown(AdLoader loader) {
            if (callback != null) {
                callback.onFinish();
            }

        }

        @Override
        public void onImpression(AdLoader loader) {
            if (callback != null) {
                callback.onAdShown();
            }
        }
    };

    public interface AdEventListener {
        void onLoaded(AdLoader loader);

        void onFailed(AdLoader loader);

        void onClicked(AdLoader loader);

        void onClosed(AdLoader loader);

        void onShown(AdLoader loader);

        void onImpression(AdLoader loader);
    }

    public interface AdClosedListener {
        void onClosed();
    }
}
