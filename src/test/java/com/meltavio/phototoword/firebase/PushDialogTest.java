/*
 * Tests how a push message of type inappsdialog becomes a dialog on the main screen, whether it
 * arrives through PushClient.deliver or as extras on MainActivity's intent. updateDialog accepts
 * the latest dialog only while it shows the tv_firm confirm view, so a test asserts that no dialog
 * appeared by getting null. The condition test reuses one activity for three intents, each sent
 * with newIntent followed by pause and resume, and idles the looper after each before looking. The
 * last test checks that the close-all broadcast action does not finish a screen.
 */
package com.meltavio.phototoword.firebase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.ui.AboutActivity;
import com.meltavio.phototoword.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import push.client.core.PushClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

    private static Dialog updateDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null also covers the cases where the latest dialog is some other dialog or has already
        // been dismissed.
        return latest != null && latest.findViewById(R.id.tv_firm) != null && latest.isShowing() ? latest : null;
    }

    @Test
    public void anInAppDialogMessageShowsItsLinesOverMainAndConfirmOpensTheUrl() throws Exception {
        TestSupport.mountStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle data = new Bundle();
        data.putString("type", "inappsdialog");
        data.putString("mode", "1");
        data.putString("title", "Version 2 is out");
        // Content lines are joined with "##"; the dialog is expected to show them on separate
        // lines, as "a\nb".
        data.putString("content", "a##b");
        data.putString("url", "https://example.com/news");
        // deliver reports true when the message was accepted for handling.
        assertTrue(PushClient.getInstance().deliver(new RemoteMessage(data)));
        TestSupport.settle();

        Dialog dialog = updateDialog();
        assertEquals("Version 2 is out", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("a\nb", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // Confirming opens the message's url as an ACTION_VIEW intent from the main activity.
        dialog.findViewById(R.id.tv_firm).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/news", opened.getDataString());
    }

    @Test
    public void theConditionKeepsTheDialogFromOtherVersions() throws Exception {
        TestSupport.mountStorage();
        Intent push = new Intent(LeApplication.getInstance(), MainActivity.class)
                .putExtra("type", "inappsdialog").putExtra("mode", "1").putExtra("content", "only old versions")
                .putExtra("condition", "less:0");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, push).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updateDialog());

        // A copy of the first intent with only the condition changed, so every other field matches
        // the hidden case.
        main.newIntent(new Intent(push).putExtra("condition", "greater:1")).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("only old versions", ((TextView) updateDialog().findViewById(R.id.tv_msg)).getText().toString());

        // Closing a non-forced dialog with X keeps it closed and drops the stored message.
        updateDialog().findViewById(R.id.iv_close).performClick();
        // Idling lets the dismissal finish before the dialog is looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updateDialog());
        // The stored message is checked as cleared, so it will not be shown again on a later
        // start.
        assertEquals("", AppPreferences.getInstance().getString("firebase_message", ""));

        // A condition with no values shows the message.
        main.newIntent(new Intent(push).putExtra("condition", "less:")).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("only old versions", ((TextView) updateDialog().findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void anotherAppsCloseAllBroadcastClosesNoScreen() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The action is sent as a plain broadcast from the application context; AboutActivity must
        // keep running afterwards.
        LeApplication.getInstance().sendBroadcast(new Intent("action_close_all_activitys_except_main"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(about.isFinishing());
    }
}
