/*
 * Covers the settings screen: choosing the PDF page size and margins through choice dialogs, the
 * switch that posts a notification of quick actions, opening About, and MainActivity acting on a
 * function_id extra. pick drives whichever dialog was shown last, so it must directly follow the
 * click that opens a dialog. The chosen values outlive recreate and are read back through
 * PdfManager.loadPageSize, so the settings screen and the exporter use the same stored choice.
 * Each quick action in the notification must start MainActivity with its function_id, and
 * MainActivity started with that extra opens the camera in the matching mode.
 */
package com.meltavio.phototoword.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.camera.CameraActivity;
import com.meltavio.phototoword.pdf.PdfManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Lays out the list because a RecyclerView has no child views before layout; a row click must
     * also close the dialog.
     */
    private static void pick(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.choice_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 1000);
        list.getChildAt(row).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void choosingA3AndNormalShowsThemKeepsThemAndTheNextPdfUsesThem() throws Exception {
        TestSupport.mountStorage();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        TextView size = settings.findViewById(R.id.pdf_size_title);
        TextView margin = settings.findViewById(R.id.pdf_mse_title);
        // The titles show the defaults before anything is chosen.
        assertEquals("PDF page size: A4", size.getText().toString());
        assertEquals("PDF margins: No Margin", margin.getText().toString());

        settings.findViewById(R.id.pdf_size_layout).performClick();
        // Row 0 of the size list is A3 and row 1 of the margin list is Normal, as the assertions
        // below expect.
        pick(0);
        // ButterKnife's click listeners ignore a second click until the looper has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settings.findViewById(R.id.pdf_mse_layout).performClick();
        pick(1);
        assertEquals("PDF page size: A3", size.getText().toString());
        assertEquals("PDF margins: Normal", margin.getText().toString());

        // recreate destroys and rebuilds the activity, so the titles below can only come from the
        // stored choices.
        controller.recreate();
        settings = controller.get();
        assertEquals("PDF page size: A3", ((TextView) settings.findViewById(R.id.pdf_size_title)).getText().toString());
        assertEquals("PDF margins: Normal", ((TextView) settings.findViewById(R.id.pdf_mse_title)).getText().toString());
        // The exporter reads back the same choice the settings screen stored.
        assertEquals("A3", PdfManager.loadPageSize().label);
    }

    @Test
    public void theNotificationSwitchPostsTheQuickActionsAndCancelsThem() throws Exception {
        TestSupport.mountStorage();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        SwitchCompat bar = settings.findViewById(R.id.baidu_translate_switch);

        // Checking the switch posts the notification under id 1048593; unchecking it below removes
        // it.
        bar.setChecked(true);
        Notification notification = shadowOf(manager).getNotification(1048593);
        View actions = notification.contentView.apply(settings, new FrameLayout(settings));
        int[] ids = {R.id.ll_ocr, R.id.ll_pdf, R.id.ll_translate};
        // Paired by index with ids: each click must start MainActivity carrying that function_id.
        int[] functions = {65538, 65537, 65539};
        for (int i = 0; i < ids.length; i++) {
            actions.findViewById(ids[i]).performClick();
            // The started intent is recorded on the application's shadow, not the activity's.
            Intent opened = shadowOf(LeApplication.getInstance()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(functions[i], opened.getIntExtra("function_id", -1));
        }

        bar.setChecked(false);
        assertNull(shadowOf(manager).getNotification(1048593));
    }

    @Test
    public void aboutOpensFromSettingsWithTheVersion() throws Exception {
        TestSupport.mountStorage();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_about_layout).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0.2", ((TextView) activity.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void startingMainWithTheOcrFunctionOpensTheCameraInOcrMode() throws Exception {
        TestSupport.mountStorage();
        // 65538 is the value paired with ll_ocr in the notification test.
        Intent start = new Intent(LeApplication.getInstance(), MainActivity.class).putExtra("function_id", 65538);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        Intent cameraIntent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        // Turning the phone recreates main, which does not open the camera again.
        controller.recreate();
        // After recreate no second camera intent is started.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        android.view.ViewGroup ocr = camera.findViewById(R.id.ocr_view);
        // The camera opens with the first option of the ocr group selected and the first of the
        // single group not selected.
        assertTrue(ocr.getChildAt(0).isSelected());
        assertTrue(!((android.view.ViewGroup) camera.findViewById(R.id.single_view)).getChildAt(0).isSelected());
    }
}
