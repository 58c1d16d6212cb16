/*
 * Declares three no-argument callbacks for when an action starts, finishes or is cancelled.
 */
package com.meltavio.phototoword.ad.callback;

/**
 * 动作回调接口
 *
 */
public interface ActionCallback {

    void onStart();

    void onFinish();

    void onCancel();
}
