/*
 * Ad callback that adds shown and closed events to the ActionCallback contract.
 */
package com.meltavio.phototoword.ad;

import com.meltavio.phototoword.ad.callback.ActionCallback;

/**
 * <pre>
 * 广告回调
 * </pre>
 */
public interface AdCallback extends ActionCallback {

    void onAdShown();

    void onAdClosed();
}
