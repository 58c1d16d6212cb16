/*
 * Runs a runtime-permission request for the string array in the permissions extra, hands the
 * outcome to PermissionUtil, and then closes itself. With a missing or empty array it finishes at
 * once without any callback.
 */
package com.meltavio.phototoword.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.meltavio.phototoword.util.PermissionUtil;

public class PermissionRequestingActivity extends Activity {
    private String[] permissions = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra("permissions");
        if (null == permissions || permissions.length == 0) {
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 is the value checked in onRequestPermissionsResult.
            requestPermissions(permissions, 1);
        } else {
            // Runtime permissions don't exist before M: report all as granted
            int[] grantedResult = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                grantedResult[i] = PackageManager.PERMISSION_GRANTED;
            }
            PermissionUtil.onRequestPermissionsResult(this, permissions, grantedResult);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Empty arrays, as on a cancelled request, skip PermissionUtil, but the activity
            // finishes either way.
            if (permissions.length > 0 && grantResults.length > 0) {
                PermissionUtil.onRequestPermissionsResult(this, permissions, grantResults);
            }
        }
        finish();
    }
}
