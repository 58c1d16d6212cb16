/*
 * Remembers the latest event code recorded for each ad unit id, in a lazily created map behind a
 * double-checked singleton. Loaders write codes as SDK callbacks fire, and managers read them to
 * skip units whose code is still 1.
 */
package com.meltavio.phototoword.ad;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * <pre>
 * 广告位推广状态
 * </pre>
 */
public class StatusTracker {

    private static volatile StatusTracker instance;
    private HashMap<String, Integer> statuses;

    /**
     * Returns 0 for an empty id, before anything is recorded, or for an unknown unit.
     */
    public int getStatus(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId) || statuses == null) {
            return 0;
        }
        boolean hasContainsKey = statuses.containsKey(adUnitId);
        if (!hasContainsKey) {
            return 0;
        }
        return statuses.get(adUnitId);
    }

    public void recordEvent(String adUnitId, int value) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        if (statuses == null) {
            statuses = new HashMap<>();
        }
        statuses.put(adUnitId, value);
    }

    public static StatusTracker getInstance() {
        if (instance == null) {
            synchronized (StatusTracker.class) {
                if (instance == null) {
                    instance = new StatusTracker();
                }
            }
        }
        return instance;
    }
}
