/*
 * Keeps one loaded ad per unit id and shows it behind a loading dialog. loadAd starts an
 * InterstitialAdHolder only when AdStrategyUtils allows service_119 for the unit, the unit is not
 * blocked, nothing is cached, no load is in flight according to StatusTracker, and AdUnitChecker
 * accepts the id. The shared listener only caches loaded ads and ignores the other events. showAd
 * leaves the cache untouched until the dialog is dismissed.
 */
package com.meltavio.phototoword.ad.loader;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.ad.AdConfig;
import com.meltavio.phototoword.ad.StatusTracker;
import com.meltavio.phototoword.ad.strategy.AdStrategyUtils;
import com.meltavio.phototoword.ad.strategy.AdUnitChecker;
import com.meltavio.phototoword.view.AdLoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 全屏广告管理类
 */
public class InterstitialAdManager {

    private static Map<String, b.a.b.c_2> cachedAds = new HashMap<>();

    /**
     * Returns false only if this exact ad is already stored; otherwise the new ad replaces any old
     * one.
     */
    public static boolean cacheAd(String placementId, b.a.b.c_2 view) {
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
        b.a.b.c_2 ad = cachedAds.get(adUnitId);
        if (ad != null) {
            cachedAds.remove(adUnitId);
        }
    }

    /**
     * 先显示加载框，关闭后展示广告
     */
    public static void showAd(final Context context, final String placementId) {
        // Nothing happens when no ad is cached for the id, so no dialog appears without an ad to
        // follow.
        final b.a.b.c_2 ad = cachedAds.get(placementId);
        if (ad != null) {
            AdLoadingDialog dialog = new AdLoadingDialog(context);
            dialog.setOutsideCancelable(false);
            dialog.setMessage(context.getResources().getString(R.string.loading_ads));
            dialog.setAutoDismiss(true);
            // nextInt(1000) gives 0 to 999, so the duration is 1500 to 2499 ms; a draw of 400
            // gives 1900.
            dialog.setDuration((long) (new Random().nextInt(1000) + 1500));
            dialog.setTextColor(Color.BLACK);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The ad goes to the SDK from the dismiss listener, so it appears only once
                    // the dialog is gone, and the cache entry is removed afterwards.
                    b.a.b.a_2.a(ad);
                    removeCachedAd(placementId);
                }
            });
            dialog.show();
        }
    }

    public static void loadAd(final Context context, final String adUnitId) {
        // Every unit needs service_119 approval here, unlike AdManager, which checks its strategy
        // for one id only.
        if (!AdStrategyUtils.isService119Allowed(adUnitId, "service_119")) {
            return;
        }
        if (AdConfig.blockedAdUnits.contains(adUnitId)) {
            return;
        }
        b.a.b.c_2 cachedAd = cachedAds.get(adUnitId);
        // Either a cached ad or status 1 blocks a new request.
        if (cachedAd == null && StatusTracker.getInstance().getStatus(adUnitId) != 1) {
            if (!AdUnitChecker.isAdUnit(adUnitId)) {
                return;
            }
            InterstitialAdHolder holder = new InterstitialAdHolder();
            holder.load(context, adUnitId, listener);
        }
    }

    private static InterstitialAdListener listener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(InterstitialAdHolder holder) {
            if (holder != null) {
                b.a.b.c_2 ad = holder.getAd();
                String adUnitId = holder.getAdUnitId();
                if (ad != null && adUnitId != null) {
                    cacheAd(adUnitId, ad);
                }
            }
        }

        @Override
        public void onAdFailed(InterstitialAdHolder holder) {
        }

        @Override
        public void onAdClicked(InterstitialAdHolder holder) {

        }

        @Override
        public void onAdShown(InterstitialAdHolder holder) {

        }

        @Override
        public void onAdClosed(InterstitialAdHolder holder) {

        }

    };

    public interface InterstitialAdListener {
        void onAdLoaded(InterstitialAdHolder holder);

        void onAdFailed(InterstitialAdHolder holder);

        void onAdClicked(InterstitialAdHolder holder);

        void onAdShown(InterstitialAdHolder holder);

        void onAdClosed(InterstitialAdHolder holder);
    }
}
