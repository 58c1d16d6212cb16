// Stand-in for the maker's strategy client (not served here): what to ask the store for.
package com.strategy.core;

public class StrategyRequest {

    final String appKey;
    final StrategyCallback callback;
    int[] serviceIds = new int[0];
    int environment;

    public StrategyRequest(String appKey, StrategyCallback callback) {
        this.appKey = appKey;
        this.callback = callback;
    }

    public StrategyRequest setServiceIds(int[] serviceIds) {
        this.serviceIds = serviceIds;
        return this;
    }

    public StrategyRequest setEnvironment(int environment) {
        this.environment = environment;
        return this;
    }
}
