/*
 * Robolectric tests of the rating prompt: when it appears on the main screen and after a scan, and
 * where each star choice leads. ratingDialog finds the prompt among every dialog shown so far by
 * its star bar, so tests that need it gone must reset ShadowDialog first. mainTwoDaysAfterInstall
 * and prompt are the two ways a test puts it on screen: the first goes through the main screen's
 * date and counter checks, the second builds the dialog directly. Tests write AppPreferences keys
 * before starting an activity and read them back afterwards to see what the prompt recorded.
 */
package com.meltavio.phototoword.feedback;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.docs.DocChildrenActivity;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /**
     * Scans every shown dialog rather than only the latest, since another dialog may have been
     * shown after the prompt; null means no dialog with a star bar was shown since the last reset.
     */
    private static Dialog ratingDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.ratingbar) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static ActivityController<MainActivity> mainTwoDaysAfterInstall() {
        TestSupport.mountStorage();
        // Install time goes back 48 hours (2 * 24 * 3600 * 1000 = 172,800,000 ms, computed as a
        // long), which puts it past the first day of use.
        AppPreferences.getInstance().putLong("install_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper by 1.3 seconds so that delayed posts due in that span run
        // before the caller looks for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        return main;
    }

    @Test
    public void theRatingPromptShowsOnceADayAfterTheFirstDayOfUse() throws Exception {
        ActivityController<MainActivity> main = mainTwoDaysAfterInstall();
        Dialog first = ratingDialog();
        assertNotNull(first);
        assertTrue(first.isShowing());
        // Cancel dismisses without a rating, so the second check below starts from an unrated
        // state.
        first.findViewById(R.id.rating_cancel).performClick();

        // A share would trigger it again, but not on the same day.
        AppPreferences.getInstance().putBoolean("is_shared", true);
        // Clears the shown-dialog list; otherwise ratingDialog would still return the first,
        // dismissed prompt.
        ShadowDialog.reset();
        // Pausing and resuming re-runs the activity's resume path, as returning to the screen
        // would.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertNull(ratingDialog());
        // The counter stays at 1: the first showing counted, and the share-triggered second one
        // was refused on the same day.
        assertEquals(1, AppPreferences.getInstance().getInt("rating_trigger_times", 0));
    }

    @Test
    public void aNewScanAsksForARatingOnceAndRemembersIt() throws Exception {
        TestSupport.mountStorage();
        // The preferences outlive a test: none rated, none shown today.
        AppPreferences.getInstance().putBoolean("rating_us", false);
        AppPreferences.getInstance().putInt("rating_trigger_times", 0);
        AppPreferences.getInstance().putLong("rating_is_show_today", 0L);
        // A one-page doc backed by a small black JPEG, passed below as the doc extra.
        Doc doc = TestSupport.page("Scan", 1000L, 1L, TestSupport.jpeg(TestSupport.cacheDir(), "s.jpg", 20, 30, Color.BLACK));
        // The show_rating extra is what marks the page list as opened straight after a capture.
        Intent intent = new Intent(LeApplication.getInstance(), DocChildrenActivity.class).putExtra("doc", doc).putExtra("show_rating", true);
        Robolectric.buildActivity(DocChildrenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(ratingDialog());
        // This flag is how the post-capture prompt is remembered, so later captures do not ask
        // again.
        assertTrue(AppPreferences.getInstance().getBoolean("showed_rating_after_capture", false));
    }

    /** The prompt itself, as RatingUtils shows it; the once-a-day rule is the test above. */
    private static Dialog prompt(MainActivity main) {
        // Passes the activity for both constructor arguments and shows the dialog at once,
        // bypassing the main screen's timing rules.
        new RatingDialog(main, main).build().show();
        return ratingDialog();
    }

    @Test
    public void aLowScoreAsksForFeedbackUntilSomethingIsWritten() throws Exception {
        TestSupport.mountStorage();
        Dialog rating = prompt(Robolectric.buildActivity(MainActivity.class).setup().get());
        ViewGroup stars = rating.findViewById(R.id.ratingbar);
        // Child 1 of the star bar is the second star, a low score.
        stars.getChildAt(1).performClick();
        rating.findViewById(R.id.tv_rateus).performClick();
        // A low score replaces the prompt with a feedback dialog, which is now the latest shown.
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());

        // With the text field still empty, submitting only shows the toast and leaves the dialog
        // open.
        feedback.findViewById(R.id.tv_feedback).performClick();
        assertEquals(LeApplication.getInstance().getString(R.string.write_down_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Crop is slow");
        feedback.findViewById(R.id.tv_feedback).performClick();
        assertTrue(!feedback.isShowing());
        // Submitting written feedback counts as rated, which is why the scan test resets rating_us
        // first.
        assertTrue(AppPreferences.getInstance().getBoolean("rating_us", false));
    }

    @Test
    public void fiveStarsLeadToTheStorePage() throws Exception {
        TestSupport.mountStorage();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog rating = prompt(main.get());
        ViewGroup stars = rating.findViewById(R.id.ratingbar);
        // Child 4 is the fifth star, the top score.
        stars.getChildAt(4).performClick();
        rating.findViewById(R.id.tv_rateus).performClick();
        Dialog store = ShadowDialog.getLatestDialog();
        // The store dialog's confirm button uses the same tv_feedback id as the feedback form.
        store.findViewById(R.id.tv_feedback).performClick();

        // Robolectric records the started intent instead of launching it, so its action and data
        // can be read.
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.meltavio.phototoword", opened.getDataString());
    }
}
