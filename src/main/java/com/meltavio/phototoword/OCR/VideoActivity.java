/*
 * An Activity that shows one ad for a fixed slot and then finishes. If the ad is already cached,
 * it is shown at once. Otherwise a load starts, a loading dialog appears, and a 500 ms main-thread
 * poll waits for the cache to fill before showing the ad. When the ad callback's onStart runs, the
 * cached ad is removed and RESULT_OK is set only if the ad was shown. A reload is then scheduled
 * one second later and the Activity finishes.
 */
package com.meltavio.phototoword.OCR;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meltavio.phototoword.ad.AdCallback;
import com.meltavio.phototoword.ad.loader.AdManager;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.view.AdLoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class VideoActivity extends AppCompatActivity {


    private AdLoadingDialog loadingDialog;
    private Disposable adTimer;
    private int launchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            launchType = intent.getIntExtra("type", -1);
        }
        if (AdManager.getCachedAd("YOUR_AD_SLOT_ID") != null) {
            showAd();
        } else {
            // The closed listener forwards to the loading dialog only while that dialog is
            // showing.
            AdManager.loadAd(this, "YOUR_AD_SLOT_ID", new AdManager.AdClosedListener() {
                @Override
                public void onClosed() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.handleAdClosed();
                    }
                }
            }, true);
            showLoadingDialog();
            // 轮询检查广告是否已加载
            adTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> onDelayElapsed(aLong));
        }
    }

    /**
     * Polling tick: ticks before the ad is cached do nothing, and the interval is stopped before
     * showing the ad so it is shown only once.
     */
    private void onDelayElapsed(Long aLong) {
        if (AdManager.getCachedAd("YOUR_AD_SLOT_ID") != null) {
            if (adTimer != null && !adTimer.isDisposed()) {
                adTimer.dispose();
            }
            loadingDialog.dismiss();
            showAd();
        }
    }


    @Override
    protected void onDestroy() {
        // Disposing the poll here stops ticks from touching the dialog or showing an ad after the
        // Activity is gone.
        if (adTimer != null && !adTimer.isDisposed()) {
            adTimer.dispose();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showLoadingDialog() {
        if(loadingDialog == null){
            loadingDialog = new AdLoadingDialog(VideoActivity.this);
            // The dialog's exit listener finishes the Activity without showing an ad.
            loadingDialog.setOnExitListener(this::finish);
        }
        loadingDialog.show();
    }

    private void showAd() {
        AdManager.showAd("YOUR_AD_SLOT_ID", new AdCallback() {
            // Set by onAdShown, so onStart sets RESULT_OK only when the ad actually appeared.
            boolean adShown = false;
            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {
                LogUtil.debug("VideoActivity", "onAdClose");
                // Removed so that a later getCachedAd check does not return this ad again.
                AdManager.removeCachedAd("YOUR_AD_SLOT_ID");
                if(adShown){
                    setResult(RESULT_OK);
                }
                //关闭了，后台预先加载好下一个视频o的广告
                Observable.timer(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> reloadAd(aLong));

                // The reload uses the application Context because this Activity finishes right
                // away, and the one-second timer is not tied to the Activity.
                finish();
            }

            private void reloadAd(Long aLong) {
                AdManager.loadAd(getApplicationContext(), "YOUR_AD_SLOT_ID", null, true);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdShown() {
                adShown = true;
            }
        });
    }
}
