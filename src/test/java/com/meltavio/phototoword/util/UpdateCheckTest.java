/*
 * Robolectric tests of the update check that MainActivity runs on start. Each test prepares
 * storage and a strategy store through TestSupport, then starts MainActivity and lets the delayed
 * check finish. It then asserts two things: whether UpdateActivity was launched, and what the last
 * message logged under the "UpdateUtils" tag says. Throttle state must outlive a MainActivity
 * instance, since the first test starts MainActivity twice.
 */
package com.meltavio.phototoword.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.ui.MainActivity;
import com.solvefen.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * The first test expects its title, copywriter and link to reach UpdateActivity. It also
     * expects its frequency of 24 to block an immediate second check.
     */
    private static final String FORCED_UPDATE = "{\"service_31\":{\"configs\":[{\"title\":\"Update available\","
            + "\"copywriter\":\"Faster scans\",\"fontcolor\":\"#333333\",\"frequency\":24,"
            + "\"link\":\"https://example.com/app\",\"updatetype2\":\"2\"}]}}";

    /** MainActivity runs the check 800 ms after it is created; the answer comes from a thread. */
    private static MainActivity startMainAndCheck() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Idling alone runs only the posted check; settle also waits for the answer that another
        // thread posts back, so asserts don't see a half-finished check.
        TestSupport.settle();
        return main;
    }

    /**
     * Returns the message of the latest log item under "UpdateUtils", since each pass overwrites
     * the last, or null when nothing was logged.
     */
    private static String lastCheckError() {
        String error = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UpdateUtils")) {
            error = item.msg;
        }
        return error;
    }

    @Test
    public void aForcedUpdateIsShownThenThrottledForItsFrequency() throws Exception {
        TestSupport.mountStorage();
        TestSupport.strategyStore(FORCED_UPDATE);
        MainActivity main = startMainAndCheck();

        // getNextStartedActivity takes the intent off the queue, so the assertNull after the
        // second check sees only launches made by that check.
        Intent shown = shadowOf(LeApplication.getInstance()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), shown.getComponent().getClassName());
        // Robolectric does not start launched activities itself, so UpdateActivity is built from
        // the captured intent to inspect its views.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, shown).setup().get();
        assertEquals("Update available", ((TextView) update.findViewById(R.id.update_title)).getText().toString());
        assertEquals("Faster scans", ((TextView) update.findViewById(R.id.update_message)).getText().toString());
        update.findViewById(R.id.update_confirm).performClick();
        assertEquals("https://example.com/app", shadowOf(update).getNextStartedActivity().getDataString());
        // MainActivity is expected to be finishing only after a further 200 ms of main-looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(main.isFinishing());

        // Same store, new MainActivity: the throttle must now stop the check, with no launch and a
        // "frequency limited" error.
        startMainAndCheck();
        assertNull(shadowOf(LeApplication.getInstance()).getNextStartedActivity());
        assertEquals("onError:frequency limited", lastCheckError());
    }

    @Test
    public void withoutANetworkNothingIsAsked() throws Exception {
        TestSupport.mountStorage();
        TestSupport.strategyStore(FORCED_UPDATE);
        ConnectivityManager connectivity = (ConnectivityManager) LeApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the check should fail with a network error and launch nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startMainAndCheck();
        assertTrue(lastCheckError().startsWith("onError:network error"));
        assertNull(shadowOf(LeApplication.getInstance()).getNextStartedActivity());
    }

    @Test
    public void aStoreWithoutTheUpdateServiceEndsInAnInternalError() throws Exception {
        TestSupport.mountStorage();
        // The store lacks service_31, which the update check asks for; the strategy stub answers
        // an absent id with its error callback, expected here to appear as an internal error.
        TestSupport.strategyStore("{\"service_119\":{\"configs\":[{}]}}");
        startMainAndCheck();
        assertTrue(lastCheckError(), lastCheckError().startsWith("onError:internal error"));
        assertNull(shadowOf(LeApplication.getInstance()).getNextStartedActivity());
    }
}
