/*
 * Fetches remote ad strategy JSON and caches the "service_119" and "service_121" objects as
 * strings, both in AppPreferences and in static AdConfig fields. The isService checks re-parse
 * those cached strings on every call and read a flag from the first entry of the "configs" array,
 * where "1" means allowed. applyRewardConfig reads the same first entry of the 121 strategy into
 * the reward fields of AdConfig, so it only has an effect once adStrategy121 is set, which
 * fetchStrategy does before calling it.
 */
package com.meltavio.phototoword.ad.strategy;

import android.text.TextUtils;

import com.meltavio.phototoword.ad.AdConfig;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import strategy.sdk.api.StrategyLoader;

public class AdStrategyUtils {

  /**
   * 加载广告策略，并保存到本地配置中
   */
  public static void fetchStrategy() {
    // The trailing 119 and 121 match the two service objects read back from the result.
    StrategyLoader.load(new StrategyLoader.Callback() {
      @Override
      public void onSuccess(JSONObject jsonObject) {
        LogUtil.debug("AdStrategyUtils", "加载应用内广告策略：" + jsonObject.toString());
        try {
          // optJSONObject returns null for a missing key, so toString throws and the catch skips
          // every later step: a result without service_119 stores nothing, and one without
          // service_121 keeps only the 119 strategy and never reaches applyRewardConfig.
          AppPreferences.getInstance().putString("ad_strategy_119_key",
              jsonObject.optJSONObject("service_119").toString());
          AdConfig.adStrategy119 = jsonObject.optJSONObject("service_119").toString();

          AppPreferences.getInstance().putString("ad_strategy_121_key",
              jsonObject.optJSONObject("service_121").toString());
          AdConfig.adStrategy121 = jsonObject.optJSONObject("service_121").toString();
          applyRewardConfig();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(String s) {
        LogUtil.warn("AdStrategyUtils", "加载策略失败 ：" + s);
      }
    }, true, 119, 121);
  }

  /**
   * 将广告策略应用于相关的类中
   */
  public static void applyRewardConfig() {
    // 判断是否有激励广告，如果有则进行判断
    if (!TextUtils.isEmpty(AdConfig.adStrategy121)) {
      // Only the first element of "configs" is read; for example scan_rvideo "1" turns
      // rewardVideoEnabled on, and reward_photo_times "3" sets rewardPhotoTimes to 3.
      try {
        JSONObject placementStrategyJsonObject =
            new JSONObject(AdConfig.adStrategy121);

        // 获得这个广告位的子策略
        JSONObject jsonObject = placementStrategyJsonObject
            .optJSONArray("configs").getJSONObject(0);
        AdConfig.rewardVideoEnabled =
            "1".equalsIgnoreCase(jsonObject.optString("scan_rvideo"));
        AdConfig.rewardPhotoTimes =
            Integer.valueOf(jsonObject.optString("reward_photo_times"));

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 获得一个广告位是否允许加载
   *
   * @param adId 加载的广告位ID
   * @param serviceId 广告位的服务ID
   */
  public static boolean isService119Allowed(String adId, String serviceId) {

    // Each failure path leaves ret false: an empty cached strategy, no "configs" array, a
    // serviceId other than "service_119", an adId with no case, or a flag value other than "1". A
    // null serviceId or adId throws inside the try and is caught, so it also returns false.
    boolean ret = false;
    String serviceStrategy = AdConfig.adStrategy119;

    if (!TextUtils.isEmpty(serviceStrategy)) {
      try {
        JSONObject serviceStrategyJsonObject =
            new JSONObject(serviceStrategy);

        // 获得这个广告位的子策略
        JSONObject jsonObject = serviceStrategyJsonObject
            .optJSONArray("configs").getJSONObject(0);

        // The switch maps each known ad unit id to the key of its flag; an unknown id leaves
        // status as the empty string.
        if (serviceId.equals("service_119")) {
          String status = "";
          switch (adId) {
            case "14593_99200":
              status = jsonObject.optString("history_banner");
              break;
            case "14593_59096":
              status = jsonObject.optString("setting_native");
              break;
            case "14593_04202":
              status = jsonObject.optString("scan_native");
              break;
            case "14593_35483":
              status = jsonObject.optString("scanresult_native");
              break;
          }
          ret = status.equals("1");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    LogUtil.debug("AdStrategyUtils",
        "广告" + (ret ? "" : "不") + "允许加载:" + adId);
    return ret;
  }

  /**
   * 获取广告策略的状态
   *
   * @param adId 广告ID
   * @param serviceId 策略服务ID
   */
  public static boolean isService121Allowed(String adId, String serviceId) {
    // Same lookup as isService119Allowed, run over the 121 strategy, with one ad id mapped to the
    // scan_rvideo key that applyRewardConfig also reads.
    boolean ret = false;
    String serviceStrategy = AdConfig.adStrategy121;

    if (!TextUtils.isEmpty(serviceStrategy)) {
      try {
        JSONObject serviceStrategyJsonObject =
            new JSONObject(serviceStrategy);
        // 获得这个广告位的子策略
        JSONObject jsonObject = serviceStrategyJsonObject
            .optJSONArray("configs").getJSONObject(0);
        if (serviceId.equals("service_121")) {
          String status = "";
          switch (adId) {
            case "14593_84164":
              status = jsonObject.optString("scan_rvideo");
              break;
          }
          ret = status.equals("1");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    LogUtil.debug("AdStrategyUtils",
        "广告" + (ret ? "" : "不") + "允许加载:" + adId);
    return ret;
  }
}
