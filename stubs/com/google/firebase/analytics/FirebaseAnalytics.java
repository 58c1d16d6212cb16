// Stand-in for Firebase Analytics (not served here): logs each event and keeps it, with its
// parameters, readable through getEvents().
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<Bundle> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Each kept event is a Bundle of its parameters plus "event" for its name.
     */
    public synchronized void logEvent(String name, Bundle params) {
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString("event", name);
        events.add(event);
        Log.i("FirebaseAnalytics", name + " " + event);
    }

    public synchronized List<Bundle> getEvents() {
        return new ArrayList<>(events);
    }
}
