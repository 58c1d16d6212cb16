/*
 * Process-wide ad state shared by the loaders and managers: per-unit failure counters, a block
 * list checked before each load, and the ceiling at which a failure counter is reset.
 */
package com.meltavio.phototoword.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 广告配置类
 * </pre>
 */
public class AdConfig {

    public static volatile boolean rewardVideoEnabled = false;

    /**
     * key:广告加载失败的adUnitId
     * value:加载失败的次数
     */
    public static volatile Map<String, Integer> loadFailures = new HashMap<>();

    /**
     * Every manager's loadAd skips units listed here.
     */
    public static volatile List<String> blockedAdUnits = new ArrayList<>();
    /**
     * 广告加载重试的次数
     */
    public static int maxRetries = 5;
    public static volatile String adStrategy119 = "";
    public static volatile String adStrategy121 = "";
    public static volatile int rewardPhotoTimes = 0;
}
