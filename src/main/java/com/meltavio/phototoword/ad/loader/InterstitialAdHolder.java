/*
 * Starts one SDK request for an ad unit and reports each SDK callback both as a StatusTracker code
 * and as a call on InterstitialAdManager.InterstitialAdListener. It passes itself so the listener
 * can read the ad and the unit id. Success clears the unit's AdConfig failure counter and failure
 * advances it, with no reload afterwards.
 */
package com.meltavio.phototoword.ad.loader;

import android.content.Context;

import b.a.b.i;

import com.meltavio.phototoword.ad.AdConfig;
import com.meltavio.phototoword.ad.StatusTracker;

/**
 * 全屏广告加载
 */
public class InterstitialAdHolder {
    private b.a.b.c_2 ad;
    private String adUnitId;

    public b.a.b.c_2 getAd() {
        return ad;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void load(final Context context, final String adUnitId, final InterstitialAdManager.InterstitialAdListener listener) {
        // Status 1 is recorded before the request, so InterstitialAdManager skips this unit until
        // a callback replaces the code.
        this.adUnitId = adUnitId;
        // 状态统计，开始加载
        StatusTracker.getInstance().recordEvent(adUnitId, 1);
        b.a.b.a_2.a(context, adUnitId, new i() {
            @Override
            public void a(b.a.b.c_2 ad) {
                // ad loaded
                InterstitialAdHolder.this.ad = ad;
                // Status 3 replaces 1, and the listener then caches the ad.
                StatusTracker.getInstance().recordEvent(adUnitId, 3);
                if (AdConfig.loadFailures.get(adUnitId) != null) {
                    AdConfig.loadFailures.remove(adUnitId);
                }
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAdHolder.this);
                }
            }

            @Override
            public void a(String errorMessage) {
                // error
                StatusTracker.getInstance().recordEvent(adUnitId, 2);
                // 如果记录不为空，则表明使用了重试策略
                if (AdConfig.loadFailures.get(adUnitId) != null) {
                    // With maxRetries 5 the stored count goes 1, 2, 3 and 4, then the fifth
                    // failure computes 5 and drops the entry, so counting restarts at 1.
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
                    listener.onAdFailed(InterstitialAdHolder.this);
                }
            }

            @Override
            public void a() {
                // ad click
                StatusTracker.getInstance().recordEvent(adUnitId, 4);
                if (listener != null) {
                    listener.onAdClicked(InterstitialAdHolder.this);
                }
            }

            // Callback b records 5 and is reported as onAdShown, while callback c records 7 and is
            // reported as onAdClosed.
            @Override
            public void b(b.a.b.c_2 ad) {
                // ad present
                StatusTracker.getInstance().recordEvent(adUnitId, 5);
                if (listener != null) {
                    listener.onAdShown(InterstitialAdHolder.this);
                }
            }

            @Override
            public void c(b.a.b.c_2 ad) {
                // Code 7 stays as the unit's status after c, and no new load is started here.
                StatusTracker.getInstance().recordEvent(adUnitId, 7);
                if (listener != null) {
                    listener.onAdClosed(InterstitialAdHolder.this);
                }

            }
        });
    }
}
