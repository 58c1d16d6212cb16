/*
 * Loads one native ad for a unit and keeps the ad, its unit id, the view NativeAdManager builds
 * for it, and an optional ActionCallback. Each SDK callback records a StatusTracker code and is
 * forwarded to the NativeAdManager.NativeAdListener given to load. Callbacks b and c also call
 * onFinish on the ActionCallback. A load failure updates the AdConfig failure counter and is
 * reported as onAdImpression, while callback c is reported as onAdFailed.
 */
package com.meltavio.phototoword.ad.loader;

import android.content.Context;
import android.view.View;

import b.a.b.j;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.ad.AdConfig;
import com.meltavio.phototoword.ad.StatusTracker;
import com.meltavio.phototoword.ad.callback.ActionCallback;

/**
 * 原生广告加载
 */
public class NativeAdHolder {
    private View adView;
    private b.a.b.c_2 ad;
    private String adUnitId;

    /**
     * Separate from the listener parameter of load: inside the SDK callbacks the plain name refers
     * to that parameter, and this field is reached as NativeAdHolder.this.listener.
     */
    private ActionCallback listener;

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public b.a.b.c_2 getAd() {
        return ad;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    public ActionCallback getListener() {
        return listener;
    }

    /**
     * 广告加载
     */
    public void load(final Context context, final String adUnitId, NativeAdManager.NativeAdListener listener) {
        // Status 1 is recorded before the request, so NativeAdManager.loadAd returns early for
        // this unit until a callback records another code.
        this.adUnitId = adUnitId;
        // 状态统计，开始加载
        StatusTracker.getInstance().recordEvent(adUnitId, 1);
        /**
         * 广告加载
         */
        b.a.b.a_2.a(context, adUnitId, new j() {
            @Override
            public void a(b.a.b.c_2 ad) {
                NativeAdHolder.this.ad = ad;
                StatusTracker.getInstance().recordEvent(adUnitId, 3);
                if (AdConfig.loadFailures.get(adUnitId) != null) {
                    AdConfig.loadFailures.remove(adUnitId);
                }
                if (listener != null) {
                    listener.onAdLoaded(NativeAdHolder.this);
                }
            }

            @Override
            public void a(String errorMessage) {
                StatusTracker.getInstance().recordEvent(adUnitId, 2);
                // 如果记录不为空，则表明使用了重试策略
                if (AdConfig.loadFailures.get(adUnitId) != null) {
                    // With maxRetries 5 the stored counts run 1, 2, 3 and 4, and the fifth failure
                    // computes 5 and removes the entry.
                    int retryCount = AdConfig.loadFailures.get(adUnitId) + 1;
                    // 如果重试次数达到最大的重试次数，则会删除重试记录
                    if (retryCount >= AdConfig.maxRetries) {
                        AdConfig.loadFailures.remove(adUnitId);
                    } else {
                        AdConfig.loadFailures.put(adUnitId, retryCount);
                    }
                } else {
                    // 首次失败，记为1次
                    int retryCount = 1;
                    AdConfig.loadFailures.put(adUnitId, retryCount);
                }
                if (listener != null) {
                    listener.onAdImpression(NativeAdHolder.this);
                }
            }

            // Callback b records 5 and notifies onAdClicked, then calls onFinish on the
            // ActionCallback if one was set.
            @Override
            public void b(b.a.b.c_2 ad) {
                // ad click
                StatusTracker.getInstance().recordEvent(adUnitId, 5);
                if (listener != null) {
                    listener.onAdClicked(NativeAdHolder.this);
                }
                if (NativeAdHolder.this.listener != null) {
                    NativeAdHolder.this.listener.onFinish();
                }
            }

            @Override
            public void c(b.a.b.c_2 ad) {
                StatusTracker.getInstance().recordEvent(adUnitId, 7);
                if (listener != null) {
                    // Callback c reports onAdFailed, and the manager then adds this unit to
                    // AdConfig.blockedAdUnits, so it is never loaded again.
                    listener.onAdFailed(NativeAdHolder.this);
                }
                if (NativeAdHolder.this.listener != null) {
                    NativeAdHolder.this.listener.onFinish();
                }
            }
        });
    }

    /**
     * NativeAdManager.buildAdView uses this layout and passes the ids of views inside it to the
     * SDK.
     */
    public int getLayoutId() {
        return R.layout.layout_ad_doc;
    }
}
