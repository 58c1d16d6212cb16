/*
 * Tests the ad side of the app under Robolectric. The ad strategies are fetched from a JSON store
 * when MainActivity starts, and the placement gates in AdStrategyUtils answer from them. The tests
 * also cover overlapping native loads in NativeAdManager and VideoActivity's wait, show and close
 * sequence, driven by a test clock.
 */
package com.meltavio.phototoword.ad;

import android.app.Activity;
import android.os.Looper;

import com.meltavio.phototoword.OCR.VideoActivity;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.ad.loader.AdManager;
import com.meltavio.phototoword.ad.loader.NativeAdHolder;
import com.meltavio.phototoword.ad.loader.NativeAdManager;
import com.meltavio.phototoword.ad.strategy.AdStrategyUtils;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.ui.MainActivity;
import com.meltavio.phototoword.view.AdLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * Strategy text for service 119 in the shape the store returns: a configs array of one object
     * whose values are the strings "1" or "0".
     */
    private static final String SERVICE_119 = "{\"configs\":[{\"scan_native\":\"1\",\"history_banner\":\"0\"}]}";
    /**
     * Service 121 with the reward-video switch on and a count of 3, which the test expects to land
     * in AdConfig.rewardVideoEnabled and rewardPhotoTimes.
     */
    private static final String SERVICE_121 = "{\"configs\":[{\"scan_rvideo\":\"1\",\"reward_photo_times\":\"3\"}]}";

    @Test
    public void mainStoresTheAdStrategiesAndTheGatesAnswerFromThem() throws Exception {
        TestSupport.mountStorage();
        TestSupport.strategyStore("{\"service_119\":" + SERVICE_119 + ",\"service_121\":" + SERVICE_121 + "}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the stored 119 text has reached AdConfig before checking anything.
        TestSupport.waitFor(() -> !AdConfig.adStrategy119.isEmpty());

        // The raw JSON is also kept unchanged in AppPreferences, under one key per service.
        assertEquals(SERVICE_119, AppPreferences.getInstance().getString("ad_strategy_119_key", ""));
        assertEquals(SERVICE_121, AppPreferences.getInstance().getString("ad_strategy_121_key", ""));
        assertTrue(AdConfig.rewardVideoEnabled);
        assertEquals(3, AdConfig.rewardPhotoTimes);
        assertTrue(AdStrategyUtils.isService119Allowed("14593_04202", "service_119"));
        assertFalse(AdStrategyUtils.isService119Allowed("14593_99200", "service_119"));
        assertTrue(AdStrategyUtils.isService121Allowed("14593_84164", "service_121"));
        // The list's placement id is a placeholder the gate refuses, so stopping loads nothing.
        main.pause().stop();
        assertEquals(0, StatusTracker.getInstance().getStatus("YOUR_NATIVE_AD_PLACEMENT_ID"));

        // A store without the services leaves what was stored.
        TestSupport.strategyStore("{}");
        // Called directly because MainActivity is not started again; settle waits a fixed time
        // instead of for a condition, because nothing is expected to change.
        AdStrategyUtils.fetchStrategy();
        TestSupport.settle();
        assertEquals(SERVICE_121, AdConfig.adStrategy121);
        assertTrue(AdStrategyUtils.isService119Allowed("14593_04202", "service_119"));
    }

    @Test
    public void overlappingNativeLoadsEachReachTheirOwnCallerAndADroppedAdIsLoadedAgain() throws Exception {
        // Turning both placements on directly in AdConfig lets both loads pass the gate without a
        // store or MainActivity.
        AdConfig.adStrategy119 = "{\"configs\":[{\"scan_native\":\"1\",\"history_banner\":\"1\"}]}";
        List<NativeAdHolder> scan = new ArrayList<>();
        List<NativeAdHolder> history = new ArrayList<>();
        NativeAdManager.loadAd(LeApplication.getInstance(), "14593_04202", scan::add);
        NativeAdManager.loadAd(LeApplication.getInstance(), "14593_99200", history::add);
        // One idle pass delivers both results, and each list gets exactly the ad for its own unit
        // id even though the loads overlapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scan.size());
        assertEquals("14593_04202", scan.get(0).getAdUnitId());
        assertEquals(1, history.size());
        assertEquals("14593_99200", history.get(0).getAdUnitId());

        // Once the cached ad for 14593_04202 is removed, the next load must produce a new holder
        // instead of reusing the first one.
        NativeAdManager.removeCachedAd("14593_04202");
        List<NativeAdHolder> again = new ArrayList<>();
        NativeAdManager.loadAd(LeApplication.getInstance(), "14593_04202", again::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, again.size());
        assertNotNull(again.get(0));
        assertNotSame(scan.get(0), again.get(0));
    }

    @Test
    public void theVideoScreenWaitsForTheAdShowsItAndReturnsOkOnceItIsClosed() throws Exception {
        TestSupport.mountStorage();
        // The screen polls for the ad every 500 ms on the computation clock; the test drives it.
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler is replaced by this one clock, so nothing on it runs until
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof AdLoadingDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The ad is already cached while the loading dialog is showing.
            assertNotNull(AdManager.getCachedAd("YOUR_AD_SLOT_ID"));

            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            // Runs only the single task posted by the 500 ms poll, so the checks below see the
            // state after the ad is taken and the dialog hidden, but before the screen finishes.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(AdManager.getCachedAd("YOUR_AD_SLOT_ID"));
            assertFalse(video.isFinishing());

            // Draining the rest of the looper lets the screen finish with RESULT_OK.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(video.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        } finally {
            // Restores the default schedulers for later tests.
            RxJavaPlugins.reset();
        }
    }
}
