/*
 * Runs an update check and reports each outcome to build.checkListener when one is set. It
 * validates the Build, looks up an app key, checks the network, then asks StrategyClient for
 * service 31 and turns the first entry of "service_31.configs" into an UpdateInfo. Failures end
 * with onError and a CheckError, and success calls onSuccess. With needShow set it also opens
 * UpdateActivity unless the last show, read from shared preferences, is more recent than
 * info.getFrequency() hours; the static EventCallbackCache.eventCallback keeps build.eventCallback
 * only in that mode.
 */
package com.solvefen.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.strategy.core.StrategyCallback;
import com.strategy.core.StrategyClient;
import com.strategy.core.StrategyError;
import com.strategy.core.StrategyRequest;
import com.solvefen.Build;
import com.solvefen.CheckError;
import com.solvefen.UpdateActivity;
import com.solvefen.UpdateInfo;
import com.solvefen.util.LogUtil;
import com.solvefen.util.PrefUtils;
import com.meltavio.phototoword.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 检查更新的实现类
 *
 */
public class CheckImpl {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static volatile CheckImpl instance;

    private CheckImpl(){ }

    public static CheckImpl getInstance(){
        if(instance == null){
            instance = new CheckImpl();
        }
        return instance;
    }

    /**
     * Each check ends in an early return, so a failure stops the request from being sent. The
     * context is swapped for the application context before the key lookup, network check,
     * callbacks and the UpdateActivity launch use it.
     */
    public void check(final Build build){
        //Build check
        if(build == null){
            LogUtil.e("build can't be null!");
            return;
        }
        if(build.context == null){
            if(build.checkListener != null){
                build.checkListener.onError(CheckError.ERROR_ARGUMENT.setAdditionalMsg("context can't be null!"));
            }
            return;
        }
        //init
        build.context = build.context.getApplicationContext();
        String appKey = getAppKey(build.context);
        // A key made only of whitespace counts as missing.
        if(appKey == null || appKey.trim().length() == 0){
            if(build.checkListener != null){
                build.checkListener.onError(CheckError.ERROR_INIT.setAdditionalMsg("update_key can't be null!"));
            }
            return;
        }

        //check network
        if(!NetworkUtil.isNetworkAvailable(build.context)){
            if(build.checkListener != null){
                build.checkListener.onError(CheckError.ERROR_NETWORK.setAdditionalMsg("network unavailable!"));
            }
            return;
        }

        //check strategy
        //for event callback
        EventCallbackCache.eventCallback = build.eventCallback;
        // Without needShow the cached callback is cleared again.
        if(!build.needShow){
            //remove event callback
            EventCallbackCache.eventCallback = null;
        }
        StrategyRequest request = new StrategyRequest(appKey, new StrategyCallback() {
            @Override
            public void onStrategySuccess(JSONObject json) {
                UpdateInfo info = null;
                try {
                    if(json != null){
                        LogUtil.i("json:" + json.toString());
                        // Expected shape is {"service_31":{"configs":[{...}]}}, and only the first
                        // config is read; a missing level leaves info null, which is reported
                        // below.
                        JSONObject service = json.optJSONObject("service_31");
                        if(service != null){
                            JSONArray configs = service.optJSONArray("configs");
                            if(configs != null && configs.length()>0){
                                JSONObject config = configs.getJSONObject(0);
                                if(config != null){
                                    info = new UpdateInfo();
                                    info.setUpdateMsg(config.optString("copywriter"));
                                    info.setTitle(config.optString("title"));
                                    info.setFontColor(config.optString("fontcolor"));
                                    // optInt gives 0 for a missing "frequency", which lets the
                                    // dialog appear on every check.
                                    info.setFrequency(config.optInt("frequency"));
                                    info.setLink(config.optString("link"));
                                    // optString returns "" for a missing key, so an absent or
                                    // non-numeric "updatetype2" makes parseInt throw; the catch
                                    // below reports that as a parse error.
                                    info.setUpdateType(Integer.parseInt(config.optString("updatetype2")));
                                    info.setLogoLayoutId(build.logoLayoutId);
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    // Any parse exception ends the callback with ERROR_INTERNAL, so onSuccess is
                    // never called.
                    if(build.checkListener != null){
                        build.checkListener.onError(CheckError.ERROR_INTERNAL.setAdditionalMsg("data parse exception"));
                    }
                    LogUtil.i("parse json exception:" + e.getMessage());
                    return;
                }

                if(info == null){
                    if(build.checkListener != null){
                        build.checkListener.onError(CheckError.ERROR_INTERNAL.setAdditionalMsg("data parse exception"));
                    }
                    LogUtil.i("parse json exception");
                    return;
                }

                //onSuccess
                if(build.checkListener != null){
                    // Called before the display decision, so a check blocked by frequency gets
                    // both onSuccess and onError(ERROR_FREQUENCY).
                    build.checkListener.onSuccess(info);
                }

                if(build.needShow){
                    //read last show time from cache
                    long lastShowTime = PrefUtils.getCommonSP(build.context).getLong("sp_key_last_show_time", 0L);
                    long currentTime = System.currentTimeMillis();
                    // With frequency 24 the gap is 24*60*60*1000L = 86,400,000 ms, so the dialog
                    // shows only if more than a day passed since the last show.
                    if(currentTime - lastShowTime > info.getFrequency() * 60 * 60 * 1000L){
                        //show update dialog
                        Intent intent = new Intent(build.context, UpdateActivity.class);
                        Bundle data = new Bundle();
                        data.putParcelable("info", info);
                        intent.putExtras(data);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // NEW_TASK is needed because the launch uses the application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        build.context.startActivity(intent);
                    } else {
                        if(build.checkListener != null){
                            build.checkListener.onError(CheckError.ERROR_FREQUENCY);
                        }
                        LogUtil.i("too frequency");
                    }
                }
            }

            @Override
            public void onStrategyError(StrategyError strategyError) {

                if(strategyError != null && build.checkListener != null){
                    // Code 2001 maps to ERROR_INTERNAL and any other code to ERROR_SERVER; a null
                    // error or absent listener is only logged.
                    if(strategyError.getCode() == 2001){
                        build.checkListener.onError(CheckError.ERROR_INTERNAL.setAdditionalMsg(strategyError.getMessage()));
                    } else {
                        build.checkListener.onError(CheckError.ERROR_SERVER.setAdditionalMsg(strategyError.getMessage()));
                    }
                }
                LogUtil.i("strategyError:" + (strategyError == null ? null : strategyError.getMessage()));
            }
        }).setServiceIds(new int[]{31}).setEnvironment(build.isTest ? 999 : 1);

        // The request asks only for service id 31, the "service_31" key read above, with
        // environment 999 when build.isTest is true and 1 otherwise.
        StrategyClient.getInstance(build.context).execute(request);

    }

    /**
     * Reads the key cached in shared preferences first, then falls back to the "update_key"
     * manifest meta-data and caches any value found. It returns null when the meta-data has no
     * key, and "" when the package lookup fails; the caller treats both as missing.
     */
    private String getAppKey(Context context){
        String key = PrefUtils.getCommonSP(context.getApplicationContext())
                .getString("sp_key_app_key", "");

        if(TextUtils.isEmpty(key)){
            try {
                Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                key = metaData != null ? metaData.getString("update_key") : null;
                if(key != null){
                    PrefUtils.setCommonSP(context.getApplicationContext(), "sp_key_app_key", key);
                }
            } catch (PackageManager.NameNotFoundException e){
                //no op
            }
        }

        return key;
    }

}
