/*
 * Drives one scan end to end: the main screen's camera button, a shot, cropping with a rotation
 * and chosen corners, then the filter screen's save. Robolectric does not launch started
 * activities, so each screen's intent is taken from the previous activity's shadow and built by
 * hand. The test then checks for a single stored row whose crop file is a real 300x200 JPEG. It
 * also checks that DocChildrenActivity is started and that the filter screen returns RESULT_OK
 * with the same Doc under "CROP_BACK". Native graphics mode lets bitmaps hold real pixels, so the
 * crop output can be decoded and measured.
 */
package com.meltavio.phototoword.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.cropper.CropperActivity;
import com.meltavio.phototoword.docs.DocChildrenActivity;
import com.meltavio.phototoword.ui.FilterActivity;
import com.meltavio.phototoword.ui.MainActivity;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleScanTest {

    @Test
    public void oneShotRotatedCroppedAndFilteredBecomesOneDocWithARealJpegOfTheChosenArea() throws Exception {
        TestSupport.mountStorage();
        File photo = TestSupport.jpeg(TestSupport.cacheDir(), "page.jpg", 300, 400, Color.WHITE);
        System.setProperty("camera.picture", photo.getAbsolutePath());
        shadowOf(LeApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_camera).performClick();
        // The main screen starts the camera for a result, and taking the intent consumes it.
        Intent cameraIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        camera.findViewById(R.id.take_picture).performClick();

        ShadowActivity cameraShadow = shadowOf(camera);
        // peek leaves the pending intent in place, so the following get still finds it; the wait
        // covers the shot being handled off the click.
        TestSupport.waitFor(() -> cameraShadow.peekNextStartedActivityForResult() != null);
        Intent cropIntent = cameraShadow.getNextStartedActivityForResult().intent;
        assertEquals(CropperActivity.class.getName(), cropIntent.getComponent().getClassName());

        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, cropIntent).setup().get();
        TestSupport.settle();
        // The phone's back key asks whether to save and leaves the screen open; the user closes it.
        cropper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cropper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A back key down and up pair is dispatched instead of calling onBackPressed, so the key
        // path is what is tested.
        assertFalse(cropper.isFinishing());
        ShadowDialog.getLatestDialog().cancel();
        cropper.findViewById(R.id.rotate_img).performClick();
        // Corners that are no multiple of the animation's 12 frames: a 200x300 quad from (50,50).
        ((CropImageView) cropper.findViewById(R.id.crop_iv)).setCropPoints(new Point[]{
                new Point(50, 50), new Point(250, 50), new Point(250, 350), new Point(50, 350)});
        ViewGroup menu = cropper.findViewById(R.id.menu);
        View next = menu.getChildAt(menu.getChildCount() - 1);
        // The animation's frames are all made before the main thread handles the first one.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Resetting in finally keeps the trampoline scheduler from staying installed for later
        // tests, even if the click throws.
        try {
            next.performClick();
        } finally {
            RxJavaPlugins.reset();
        }
        ShadowActivity cropperShadow = shadowOf(cropper);
        TestSupport.waitFor(() -> cropperShadow.peekNextStartedActivityForResult() != null);
        Intent filterIntent = cropperShadow.getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), filterIntent.getComponent().getClassName());

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        TestSupport.settle();
        ViewGroup filterMenu = filter.findViewById(R.id.menu);
        // Child 0 of the filter screen's menu is the item that saves.
        filterMenu.getChildAt(0).performClick();
        TestSupport.waitFor(filter::isFinishing);

        List<Doc> rows = TestSupport.rows();
        assertEquals(1, rows.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, filling the type and size without decoding
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(rows.get(0).cropPath, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The crop quad runs 200 wide (50 to 250) and 300 tall (50 to 350), so the 300x200 file
        // has width and height exchanged after the rotate step.
        assertEquals(300, options.outWidth);
        assertEquals(200, options.outHeight);
        Intent children = shadowOf(filter).getNextStartedActivity();
        assertNotNull(children);
        assertEquals(DocChildrenActivity.class.getName(), children.getComponent().getClassName());
        // A new doc gets a folder name beginning with "doc ".
        assertTrue(rows.get(0).folderName.startsWith("doc "));
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals(rows.get(0).cropPath, ((Doc) shadowOf(filter).getResultIntent().getParcelableExtra("CROP_BACK")).cropPath);
    }
}
