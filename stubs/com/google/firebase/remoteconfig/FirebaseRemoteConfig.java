// Stand-in for Firebase Remote Config (not served here). It holds values; with no server to reach,
// every fetch completes unsuccessfully, as offline, and activating leaves the held values as they
// are.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activeValues = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(false);
    }

    public boolean activateFetched() {
        return false;
    }

    /**
     * Like the real one: "true", "1", "yes", "y" and "on" are true, anything else (or no value)
     * false.
     */
    public boolean getBoolean(String key) {
        String value = activeValues.get(key);
        return value != null && value.trim().toLowerCase().matches("true|1|yes|y|on");
    }
}
