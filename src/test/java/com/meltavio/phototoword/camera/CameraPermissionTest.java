/*
 * Tests the camera permission flow. Without the CAMERA permission, CameraActivity starts an intent
 * with the PAGE_REQUEST_PERMISSIONS action. askedFor takes that intent, checks it asks only for
 * CAMERA, aims it at PermissionRequestingActivity and builds that screen. Each test delivers a
 * grant or a denial by calling onRequestPermissionsResult directly, then pauses and resumes the
 * camera to see whether it opens or asks again.
 */
package com.meltavio.phototoword.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.cameraview.CameraView;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.ui.PermissionRequestingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraPermissionTest {

    private static ActivityController<PermissionRequestingActivity> askedFor(CameraActivity camera) {
        // getNextStartedActivity removes the intent it returns, so later calls see only intents
        // started after it.
        Intent request = shadowOf(camera).getNextStartedActivity();
        assertEquals("com.meltavio.phototoword.action.PAGE_REQUEST_PERMISSIONS", request.getAction());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.getStringArrayExtra("permissions"));
        // The request carries only an action, so a class is set to let Robolectric build the
        // activity from it.
        request.setClass(camera, PermissionRequestingActivity.class);
        return Robolectric.buildActivity(PermissionRequestingActivity.class, request).setup();
    }

    @Test
    public void withoutThePermissionTheCameraAsksAndOpensOnceGranted() throws Exception {
        TestSupport.mountStorage();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraView view = controller.get().findViewById(R.id.camera);
        assertFalse(view.isCameraOpened());

        PermissionRequestingActivity asking = askedFor(controller.get()).get();
        // The shadow application is granted the permission first, because the result arrays alone
        // do not change what permission checks report.
        shadowOf(LeApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(asking.isFinishing());
        // Pausing and resuming makes the camera check the permission again and open now that it is
        // granted.
        controller.pause().resume();
        assertTrue(view.isCameraOpened());
    }

    @Test
    public void aDenialToastsAndIsNotAskedAgain() throws Exception {
        TestSupport.mountStorage();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        PermissionRequestingActivity asking = askedFor(controller.get()).get();
        // The permission is never granted in the shadow application here, so the denial matches
        // the real permission state.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(LeApplication.getInstance().getString(R.string.permission_deny), ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        // Runs work posted by the resume before the started intents are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every intent started so far; none of them may be a second permission request.
        for (Intent started; (started = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            assertFalse("com.meltavio.phototoword.action.PAGE_REQUEST_PERMISSIONS".equals(started.getAction()));
        }
        assertFalse(((CameraView) controller.get().findViewById(R.id.camera)).isCameraOpened());
    }
}
