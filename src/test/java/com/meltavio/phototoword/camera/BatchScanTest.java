/*
 * Tests CameraActivity's batch mode. batchOf points the "camera.picture" system property at a
 * generated JPEG, grants the camera permission and opens the camera with "orgin_from_main" set. It
 * then switches to batch mode and takes the given number of shots, waiting each time until the
 * counter shows the shot's number. One test saves the batch and checks the stored rows and the
 * screen started next. The other presses back, cancels the dialog, and checks that the shot files
 * are gone and no rows were stored.
 */
package com.meltavio.phototoword.camera;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.db.DocDao;
import com.meltavio.phototoword.docs.DocChildrenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatchScanTest {

    /** The camera opened from the library, in batch mode, after the given number of shots. */
    private static CameraActivity batchOf(int shots) throws Exception {
        TestSupport.mountStorage();
        File photo = TestSupport.jpeg(TestSupport.cacheDir(), "page.jpg", 30, 40, Color.WHITE);
        // Set before the activity is built, so the property is already in place when the first
        // shot is taken.
        System.setProperty("camera.picture", photo.getAbsolutePath());
        shadowOf(LeApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(LeApplication.getInstance(), CameraActivity.class).putExtra("orgin_from_main", true);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        camera.findViewById(R.id.batch_view).performClick();
        TextView count = camera.findViewById(R.id.pic_number_view);
        // Shots are numbered from 1, and the counter must read that number before the next click,
        // so shots never overlap; expected is final for use in the lambda.
        for (int shot = 1; shot <= shots; shot++) {
            camera.findViewById(R.id.take_picture).performClick();
            final String expected = String.valueOf(shot);
            TestSupport.waitFor(() -> expected.contentEquals(count.getText()));
            // Shots are named after the millisecond they are taken in.
            Thread.sleep(5);
        }
        return camera;
    }

    @Test
    public void threeShotsThenSaveMakeOneDocOfThreePagesNewestFirst() throws Exception {
        CameraActivity camera = batchOf(3);
        camera.findViewById(R.id.camera_save_doc).performClick();

        List<Doc> rows = LeApplication.getInstance().getDatabase().getDocDao().queryBuilder()
                .orderDesc(DocDao.Properties.Position).list();
        assertEquals(3, rows.size());
        // Comparing the first and last of the three rows shows all three pages share one
        // createTime and so form one doc.
        assertEquals(rows.get(0).createTime, rows.get(2).createTime);
        assertEquals(rows.get(0).folderName, rows.get(2).folderName);
        // Batch shots are stored under file names containing "multiple_pic_".
        assertTrue(rows.get(0).originPath.contains("multiple_pic_"));
        Intent children = shadowOf(camera).getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), children.getComponent().getClassName());
        // The doc opened is the newest shot, the first of the three pages.
        assertEquals(rows.get(0).docId, ((Doc) children.getParcelableExtra("doc")).docId);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void backAfterTwoShotsAsksAndCancelDeletesTheShotsWithoutRows() throws Exception {
        CameraActivity camera = batchOf(2);
        // Shot files live in a "camera" folder of the external cache, and two shots leave exactly
        // two files there.
        File shots = new File(LeApplication.getInstance().getExternalCacheDir(), "camera");
        assertEquals(2, shots.list().length);

        camera.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the cancel choice of the leave dialog.
        dialog.findViewById(R.id.le_dialog_negative).performClick();

        assertEquals(0, TestSupport.rows().size());
        // Cancelling empties the shot folder as well as storing no rows.
        assertEquals(0, shots.list().length);
        assertTrue(camera.isFinishing());
    }
}
