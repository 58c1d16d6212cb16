/*
 * Relaunches MainActivity when the device is plugged into power, at most once every 24 hours and
 * only when no more than one tracked activity is open. register() creates a single static receiver
 * on the application context for the power-connected broadcast. onReceive compares the stored
 * "restart_app_time" with now and rewrites it after each launch. The "isCharge" extra is false
 * only when the sole open screen is an already resumed MainActivity.
 */
package com.meltavio.phototoword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meltavio.phototoword.base.BaseActivity;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.ui.MainActivity;
import com.meltavio.phototoword.util.LogUtil;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Set on the first register() call and never cleared here, so later calls only log and return.
     */
    private static BatteryReceiver receiver;

    /**
     * Needs LeApplication.getInstance() to be set, or it throws RuntimeException;
     * LeApplication.onCreate calls this after assigning its instance.
     */
    public static void register() {
        if (receiver != null) {
            LogUtil.debug("BatteryBroadcastReceiver", "BatteryBroadcastReceiver is not null");
            return;
        }
        LogUtil.debug("BatteryBroadcastReceiver", "register BatteryBroadcastReceiver");

        receiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);

        // Registering on the application context keeps the receiver tied to the process rather
        // than to any one activity.
        LeApplication.getInstance().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            LogUtil.debug("BatteryBroadcastReceiver", "BatteryBroadcastReceiver --> onReceive--> " + action);
            boolean isCharge = false;
            switch (action) {
                case Intent.ACTION_POWER_CONNECTED:
                    // With two or more tracked activities the event is ignored and the stored time
                    // is left unchanged.
                    if (BaseActivity.activities.size() > 1) {
                        return;
                    }
                    long time = AppPreferences.getInstance().getLong("restart_app_time", 0L);
                    // 24*60*60*1000 = 86,400,000 ms; a default of 0 lets the first plug-in pass,
                    // and a plug-in exactly 86,400,000 ms after the last launch does not.
                    if (System.currentTimeMillis() - time > 24 * 60 * 60 * 1000) {
                        LogUtil.debug("BatteryBroadcastReceiver", "重启应用");
                        Intent activity = new Intent(context, MainActivity.class);
                        // NEW_TASK is needed because the launch comes from a receiver context, not
                        // an activity.
                        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (BaseActivity.activities.size() == 1 && BaseActivity.activities.get(0) instanceof MainActivity && MainActivity.isResumed) {
                        } else {
                            isCharge = true;
                        }
                        LogUtil.debug("BatteryBroadcastReceiver", "isCharge: " + isCharge);
                        activity.putExtra("isCharge", isCharge);
                        context.startActivity(activity);
                        // Stored only after a launch, so the next relaunch waits a full 24 hours
                        // from now.
                        AppPreferences.getInstance().putLong("restart_app_time", System.currentTimeMillis());
                    }
                    break;
            }
        }
    }
}
