/*
 * Runs an update check through UpdateLib and closes the calling activity after the user clicks
 * exit or update, when the last successful check marked the update as forced. The check listener
 * stores the force flag in a static field that the dialog event callbacks read later, so their
 * behavior depends on onSuccess having run first. An error leaves the previous value in place.
 * Test builds pass isTest(true).
 */
package com.meltavio.phototoword.util;

import android.app.Activity;
import android.util.Log;

import com.solvefen.Build;
import com.solvefen.CheckError;
import com.solvefen.UpdateInfo;
import com.solvefen.UpdateLib;
import com.meltavio.phototoword.async.AsyncDispatcher;
import com.meltavio.phototoword.flags.BuildFlags;

public class UpdateUtil {

    /**
     * Shared across every check in the process, and false until some onSuccess sets it.
     */
    private static boolean forceUpdate;

    public static void checkUpdate(final Activity activity) {
        // The library is given the application context, while the callbacks keep a reference to
        // the activity they may finish.
        Build build = new Build.Builder(activity.getApplication().getApplicationContext())
                .setEventCallback(new UpdateLib.EventCallback() {
                    @Override
                    public void onShowed() {
                        LogUtil.debug("UpdateUtils", "onShowed");
                    }

                    @Override
                    public void onLaterClicked() {
                        LogUtil.debug("UpdateUtils", "onLaterClicked");
                    }

                    @Override
                    public void onExitClicked() {
                        LogUtil.debug("UpdateUtils", "onExitClicked");
                        if (forceUpdate){
                            // Exiting a forced update closes the activity right away.
                            activity.finish();

                        }
                    }

                    @Override
                    public void onUpdateClicked() {
                        LogUtil.debug("UpdateUtils", "onUpdateClicked");
                        if (forceUpdate){
                            // Finishing is posted 200 ms later instead of being done inside the
                            // click callback.
                            AsyncDispatcher.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                }
                            }, 200L);

                        }
                    }
                })
                .setCheckListener(new UpdateLib.CheckListener() {

                    @Override
                    public void onSuccess(UpdateInfo info) {
                        forceUpdate = info.isForceUpdate();
                        LogUtil.info("UpdateUtils", "onSuccess:");

                    }

                    @Override
                    public void onError(CheckError error) {
                        // Uses Log directly, so this line is printed even when LogUtil output is
                        // off.
                        Log.i("UpdateUtils", "onError:" + error.getErrorMsg());

                    }
                })
                .isTest(BuildFlags.isTestBuild())
                .build();


        UpdateLib.check(build);
    }
}
