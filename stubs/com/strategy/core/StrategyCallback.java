// Stand-in for the maker's strategy client (not served here).
package com.strategy.core;

import org.json.JSONObject;

public interface StrategyCallback {
    void onStrategySuccess(JSONObject json);

    void onStrategyError(StrategyError error);
}
