/*
 * Tracks whether any activity of the application is in the foreground, using lifecycle callbacks
 * registered in the constructor. On each resume the count goes up, and on the first resume after
 * being in the background inForeground is set and a log line is written. Pause lowers the count.
 * On stop the count is read, and when it is zero the background state is set and logged. Count
 * changes take a static write lock shared by all instances.
 */
package com.meltavio.phototoword.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meltavio.phototoword.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AppStateManager {

    private static final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private static final Lock writeLock = rwLock.writeLock();

    /**
     * Kept apart from the count so the foreground notice fires once per transition, not on every
     * resume.
     */
    private final AtomicBoolean inForeground = new AtomicBoolean(false);
    private int foregroundCount;

    public AppStateManager(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                updateCount(1);
                if (!inForeground.get()) {
                    inForeground.set(true);
                    notifyForeground();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                updateCount(2);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stop arrives after pause, so the paused activity has already been subtracted. If
                // A resumes (1), pauses (0) and stops, the app goes to the background. If B
                // resumes before A stops, the count is 1 and no notice is sent.
                if (updateCount(0) == 0) { //没有界面在前台
                    inForeground.set(false);
                    notifyBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * A step of 1 adds one, a step of 2 subtracts one, and any other value, such as 0, only reads.
     * The returned count is never below zero.
     */
    private int updateCount(int step) {
        writeLock.lock();
        if (step == 1) {
            foregroundCount++;
        } else if (step == 2) {
            foregroundCount--;
        }

        if (foregroundCount < 0) {
            foregroundCount = 0;
        }

        try {
            return foregroundCount;
        } finally {
            writeLock.unlock();
        }
    }

    private void notifyBackground() {
        LogUtil.debug("AppStateManager", "move to back");
    }

    private void notifyForeground() {
        LogUtil.debug("AppStateManager", "move to front");
    }

}
