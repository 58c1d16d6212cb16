/*
 * Checks Android runtime permissions and routes requests for missing ones through a separate
 * permission page started by intent action. requestPermissions answers at once when all are held.
 * Otherwise it stores the caller's callback in the shared static list and starts the page, which
 * must hand its outcome to the static onRequestPermissionsResult for the callback to run. Below
 * Android M every permission counts as held, and isCameraAvailable probes the camera by opening
 * it.
 */
package com.meltavio.phototoword.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    public interface PermissionCallback {
        void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * Pending callback shared between a request and its result. It holds at most one entry because
     * addCallback clears it first, and is set back to null once results are delivered.
     */
    private static List<PermissionCallback> callbacks = null;

    /**
     * Throws on a null or empty array. If every permission is already held, the callback runs
     * synchronously with GRANTED for the full original array. Otherwise only the missing ones are
     * sent to the permission page, and results arrive later through onRequestPermissionsResult
     * for that subset.
     */
    public static void requestPermissions(Fragment f, String[] permissions, @Nullable PermissionCallback callback) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("权限不能为空");
        }

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // A fragment with no activity counts every permission as missing, so all of them go to
            // the page.
            if (!hasPermission(f, permission)) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {
            LogUtil.debug("PermissionUtil", "Permissions granted.Call callback.");
            if (callback != null) {
                int[] results = zeroResults(permissions.length);
                callback.onRequestPermissionsResult(permissions, results);
            }
        } else {
            String[] permissionsRequest = new String[permissionList.size()];
            permissionList.toArray(permissionsRequest);
            LogUtil.debug("PermissionUtil", "Permissions requesting " + Arrays.toString(permissionsRequest));
            // With a null callback nothing is stored, so a callback left by an earlier unanswered
            // request would receive this request's results.
            addCallback(callback);
            Intent intent = new Intent("com.meltavio.phototoword.action.PAGE_REQUEST_PERMISSIONS");
            // The page gets only the missing permissions, under the "permissions" extra.
            intent.putExtra("permissions", permissionsRequest);
            f.startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Fragment f, String permission) {
        Context context;
        if (f instanceof BaseFragment) {
            context = ((BaseFragment) f).getSafeActivity();
        } else {
            context = f.getActivity();
        }
        // A null context, as for a detached fragment, gives false.
        return context != null && hasPermission(context, permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Before M this is true without any check; from M on the context's checkSelfPermission
        // decides, and the short-circuit keeps that call off older versions.
        return !isRuntimePermissionSupported() || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static void addCallback(PermissionCallback callback) {
        if (null != callback) {
            // Replacing rather than appending means a second request made before the first result
            // arrives drops the first callback.
            if (null == callbacks) {
                callbacks = new ArrayList<>();
            } else {
                callbacks.clear();
            }
            callbacks.add(callback);
        }
    }

    /**
     * Drops every pending callback, then delivers the result to each, so each callback fires
     * once. Only the first result decides whether the denial toast is shown.
     */
    public static void onRequestPermissionsResult(final Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (null == callbacks) {
            return;
        }
        // Taken off first, so a callback may request again from inside its result.
        List<PermissionCallback> pending = callbacks;
        callbacks = null;
        for (PermissionCallback callback : pending) {
            if (null != callback) {
                callback.onRequestPermissionsResult(permissions, grantResults);
            }
        }
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast(activity, R.string.permission_deny);
        }
    }

    /**
     * Builds an array of PERMISSION_GRANTED of the given length, used when nothing had to be
     * requested.
     */
    private static int[] zeroResults(int size) {
        int[] results = new int[size];
        for (int i = 0; i < size; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        return results;
    }

    public static boolean isCameraAvailable() {
        boolean cameraAvailable = false;
        boolean postPermission = false;
        // On M and later the camera is reported available without opening it.
        if (PermissionUtil.isRuntimePermissionSupported()) {
            postPermission = true;
        }
        if (postPermission) {
            cameraAvailable = true;
        } else {
            Camera camera = null;
            try {
                // Below M, opening camera 0 is the probe: success means available and any
                // exception means not. The camera is released in finally either way, with release
                // errors ignored.
                camera = Camera.open(0);
                if (null != camera) {
                    cameraAvailable = true;
                }
            } catch (Exception e) {
                LogUtil.logErrorWithTrace("PermissionUtil", "isCameraAvailableBeforeL", e);
                cameraAvailable = false;
            } finally {
                try {
                    if (camera != null) {
                        camera.release();
                    }
                } catch (Exception e) {
                }
            }
        }
        return cameraAvailable;
    }
}
