package com.meltavio.phototoword.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.meltavio.phototoword.firebase.push.PushIntent;

import java.util.List;

public class AppUtils {
        public static int getScreenWidth(Context context){
            return context.getResources().getDisplayMetrics().widthPixels;
        }

    /**
     * Convert Dp to Pixel
     */
    public static  int dpToPx(Context context, float dp){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Multiplies by display density, so 16 dp at density 2.0 gives 32 px; the int cast drops
        // any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Returns true only when the Play Store intent was started. In the web fallback case it
     * returns openWebStore's result. After an exception it still tries the web page but returns
     * false.
     */
    public static boolean openStore(Context context, String storeUrl, boolean httpOpenIfNoStore) {
        if(context == null || TextUtils.isEmpty(storeUrl)) {
            return false;
        }

        if(isMarketInstalled(context)) {
            try {
                if(!storeUrl.startsWith("market://details?id=")) {
                    if(storeUrl.startsWith("http://play.google.com/store/apps/details")) {
                        storeUrl = storeUrl.substring(storeUrl.indexOf("id=") + "id=".length());
                    } else if(storeUrl.startsWith("https://play.google.com/store/apps/details")) {
                        storeUrl = storeUrl.substring(storeUrl.indexOf("id=") + "id=".length());
                    } else if(storeUrl.startsWith("http://") || storeUrl.startsWith("https://")) {
                        return openWebStore(context, storeUrl);
                    }

                    storeUrl= "market://details?id=" + storeUrl;
                }


                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                // Pinning the intent to the Play Store package avoids a chooser.
                intent.setPackage("com.android.vending");
                if(context instanceof Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                context.startActivity(intent);

                return true;
            } catch (Exception e) {
                openWebStore(context, storeUrl);
                return false;
            }
        } else {
            if(httpOpenIfNoStore) {
                return openWebStore(context, storeUrl);
            } else {
                return false;
            }

        }
    }

    protected static boolean isMarketInstalled(Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if(context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which maps to
            // false here.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }

        return installed;
    }

    protected static boolean openWebStore(Context context, String storeUrl) {
        if(context == null || TextUtils.isEmpty(storeUrl)) {
            return false;
        }

        if(storeUrl.startsWith("http://play.google.com/store/apps/details")
                || storeUrl.startsWith("https://play.google.com/store/apps/details")) {
        } else if(storeUrl.startsWith("http://") || storeUrl.startsWith("https://")) {

        } else {
           if(storeUrl.startsWith("market://details?id=")) {
               storeUrl = storeUrl.replace("market://details?id=", "?id=");
           } else {
               storeUrl = "?id=" + storeUrl;
           }

            storeUrl = "https://play.google.com/store/apps/details" + storeUrl;
        }

        try {
            openUrl(context, storeUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * open url
     * @param context
     * @param url http链接，或 intent:后接json
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Matches any URL starting with http, https included.
        if (url.startsWith("http")) {//链接
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Pins the intent to the first matching activity so no chooser is shown. If
                // nothing resolves, startActivity throws, and the exception is caught and printed.
                List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);

                if (resolveInfoList != null && resolveInfoList.size() > 0) {
                    ActivityInfo activityInfo = resolveInfoList.get(0)!= null ? resolveInfoList.get(0).activityInfo : null;

                    String packageName = activityInfo != null ? activityInfo.packageName : null;
                    String className = activityInfo != null ? activityInfo.name : null;

                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                        intent.setClassName(packageName, className);
                    }
                }

                if (context instanceof Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(url.startsWith("intent")) {
            String intentStr = "intent:";
            // Takes the text after the first occurrence of intent: as the JSON body.
            String json = url.substring(url.indexOf(intentStr) + intentStr.length());

            PushIntent pushIntent = JsonUtil.fromJson(json, PushIntent.class);
            if (pushIntent != null && !TextUtils.isEmpty(pushIntent.getPageName())) {

                String pageClass = pushIntent.getPageName();
                LogUtil.debug("AppUtils", "intent 传递的class:" + pageClass);
                try {
                    // Only loads and initializes the named class; no page is started here.
                    Class.forName(pageClass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isOneDayPassed(long lastShowTime) {
        long nowTime = System.currentTimeMillis();

        // A day is 86,400,000 ms, which fits in int. A lastShowTime in the future gives a negative
        // difference and returns false.
        return (nowTime - lastShowTime) >= (1000 * 60 * 60 * 24);
    }

    public static int getVersionCode(Context context) {
        PackageInfo packInfo = getPackageInfo(context);
        return packInfo.versionCode;
    }

    /**
     * Looks up this app's own package and returns null if the lookup throws.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packInfo = null;

        try {
            packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return packInfo;
    }

}
