// Stand-in for the maker's strategy ("remote configuration") server client, which is not served
// here. It answers from a local JSON store: the file that the Java system property
// "strategy.store" names, an object keyed "service_<id>". A request gets
// {"service_<id>": <that object>} for every id it asks for, on the main thread; a missing or
// unreadable store, or an id the store lacks, goes to the error callback.
package com.strategy.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StrategyClient {

    public static final String STORE_PROPERTY = "strategy.store";

    private static StrategyClient instance;

    public static synchronized StrategyClient getInstance(Context context) {
        if (instance == null) {
            instance = new StrategyClient();
        }
        return instance;
    }

    public void execute(final StrategyRequest request) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Object answer = query(request.serviceIds);
            main.post(() -> {
                if (answer instanceof JSONObject) {
                    request.callback.onStrategySuccess((JSONObject) answer);
                } else {
                    request.callback.onStrategyError((StrategyError) answer);
                }
            });
        }, "strategy-client").start();
    }

    /**
     * The answer for the ids: a JSONObject, or the StrategyError that stops it.
     */
    static Object query(int[] serviceIds) {
        String path = System.getProperty(STORE_PROPERTY);
        JSONObject store;
        try {
            if (path == null || path.isEmpty()) {
                return new StrategyError(StrategyError.CODE_NO_STORE, "no strategy store set (" + STORE_PROPERTY + ")");
            }
            store = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new StrategyError(StrategyError.CODE_NO_STORE, "strategy store unreadable: " + e.getMessage());
        }
        JSONObject answer = new JSONObject();
        try {
            for (int id : serviceIds) {
                JSONObject service = store.optJSONObject("service_" + id);
                if (service == null) {
                    return new StrategyError(StrategyError.CODE_NO_SERVICE, "no strategy for service " + id);
                }
                answer.put("service_" + id, service);
            }
        } catch (Exception e) {
            return new StrategyError(StrategyError.CODE_NO_SERVICE, e.getMessage());
        }
        return answer;
    }
}
