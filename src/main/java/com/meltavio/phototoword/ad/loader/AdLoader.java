/*
 * Starts one SDK ad request for a unit and turns each SDK callback into a StatusTracker code plus
 * a call on AdManager.AdEventListener. It passes itself so the listener can read the loaded ad and
 * the unit id. A successful load clears the unit's failure counter in AdConfig, and a failure
 * advances it. With isLoop set, callback c starts a new load with the same arguments on this same
 * instance.
 */
package com.meltavio.phototoword.ad.loader;

import android.content.Context;

import b.a.b.k;

import com.meltavio.phototoword.ad.AdConfig;
import com.meltavio.phototoword.ad.StatusTracker;

/**
 * 广告加载类
 */
public class AdLoader {
    private b.a.b.c_2 ad;
    private String adUnitId;

    public b.a.b.c_2 getAd() {
        return ad;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void load(final Context context, final String adUnitId, final boolean isLoop, final AdManager.AdEventListener listener) {
        // Set before the request together with status 1, which makes AdManager skip this unit
        // until a callback records another code.
        this.adUnitId = adUnitId;

        // 状态统计，开始加载
        StatusTracker.getInstance().recordEvent(adUnitId, 1);
        // 广告加载
        b.a.b.a_2.a(context, adUnitId, new k() {
            @Override
            public void a(b.a.b.c_2 ad) {
                // ad loaded
                AdLoader.this.ad = ad;
                // Overwriting status 1 with 3 ends the in-flight state, and the listener then
                // caches the ad.
                StatusTracker.getInstance().recordEvent(adUnitId, 3);
                if (AdConfig.loadFailures.get(adUnitId) != null) {
                    AdConfig.loadFailures.remove(adUnitId);
                }
                if (listener != null) {
                    listener.onLoaded(AdLoader.this);
                }
            }

            @Override
            public void a(String errorMessage) {
                // error
                StatusTracker.getInstance().recordEvent(adUnitId, 2);
                // 如果记录不为空，则表明使用了重试策略
                if (AdConfig.loadFailures.get(adUnitId) != null) {
                    // Counter trace with maxRetries 5: failures store 1, 2, 3 and 4, and the fifth
                    // computes 5 and removes the entry, so the next failure starts again at 1.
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
                    listener.onFailed(AdLoader.this);
                }
            }

            @Override
            public void a() {
                // ad click
                StatusTracker.getInstance().recordEvent(adUnitId, 4);
                if (listener != null) {
                    listener.onClicked(AdLoader.this);
                }
            }

            @Override
            public void b(b.a.b.c_2 ad) {
                // ad close
                StatusTracker.getInstance().recordEvent(adUnitId, 5);
                if (listener != null) {
                    listener.onClosed(AdLoader.this);
                }
            }

            @Override
            public void c(b.a.b.c_2 ad) {
                StatusTracker.getInstance().recordEvent(adUnitId, 7);
                // 需要循环时，重新加载
                if (isLoop) {
                    // The new request records status 1 before onShown runs, and when it succeeds
                    // it overwrites ad on this loader.
                    load(context, adUnitId, true, listener);
                }
                if (listener != null) {
                    listener.onShown(AdLoader.this);
                }
            }

            @Override
            public void d(b.a.b.c_2 ad) {
                if (listener != null) {
                    listener.onImpression(AdLoader.this);
                }
            }
        });
    }

}
