/*
 * Checks that a power-connected broadcast brings MainActivity back at most once a day, with the
 * time of the last reopen held in the restart_app_time preference.
 */
package com.meltavio.phototoword;

import android.content.Intent;
import android.os.Looper;

import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {

    /**
     * Sends the broadcast, runs the main looper so the receiver acts, and returns the next
     * activity started, or null when none was started.
     */
    private static Intent powerConnected() {
        LeApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(LeApplication.getInstance()).getNextStartedActivity();
    }

    @Test
    public void chargingReopensMainAtMostOnceADay() throws Exception {
        TestSupport.mountStorage();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the launch of MainActivity itself so that only activities started by the receiver
        // are seen.
        shadowOf(LeApplication.getInstance()).clearNextStartedActivities();

        main.pause();
        Intent opened = powerConnected();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isCharge", false));
        // A second broadcast straight after the first starts nothing, because the stored reopen
        // time is now recent.
        assertNull(powerConnected());

        // A day later, with MainActivity in front, it is reopened without moving to the back.
        AppPreferences.getInstance().putLong("restart_app_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        // 25 hours back is past the daily limit; with the screen resumed, the new intent carries
        // isCharge false.
        main.resume();
        opened = powerConnected();
        assertFalse(opened.getBooleanExtra("isCharge", true));
    }
}
