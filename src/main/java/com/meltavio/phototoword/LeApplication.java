/*
 * Application entry point whose setup runs only in the app's main process; other processes return
 * before the static instance is set, so getInstance throws there. In the main process it sets the
 * instance first, then starts remote config, the greenDAO session, crash reporting, app-state
 * tracking and push messaging. It also stores the first install time, starts AsyncDispatcher and
 * may show the shortcut notification, and it registers BatteryReceiver last, which itself calls
 * getInstance. showNotification posts an ongoing notification with three shortcuts into
 * MainActivity, and cancelNotification removes it by the same id.
 */
package com.meltavio.phototoword;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.framework.lib.app.base.core.BaseApplication;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.messaging.RemoteMessage;
import com.meltavio.phototoword.async.AsyncDispatcher;
import com.meltavio.phototoword.db.DocDaoMaster;
import com.meltavio.phototoword.db.DocDaoSession;
import com.meltavio.phototoword.db.DocOpenHelper;
import com.meltavio.phototoword.firebase.MessageHandler;
import com.meltavio.phototoword.flags.BuildFlags;
import com.meltavio.phototoword.lifecycle.AppStateManager;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.ui.MainActivity;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.ProcessUtils;

import java.util.Random;

import io.fabric.sdk.android.Fabric;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import push.client.core.PushClient;
import push.client.core.PushConfig;
import push.client.core.PushListener;

public class LeApplication extends BaseApplication {

    /**
     * Assigned only in main-process onCreate and never cleared.
     */
    private static LeApplication instance;

    /**
     * Shared generator; showNotification uses it to pick an icon.
     */
    public Random random = new Random();

    /**
     * Throws instead of returning null, so a caller fails at once if it runs before onCreate or in
     * a secondary process.
     */
    public static synchronized LeApplication getInstance() {
        if (instance == null) {
            throw new RuntimeException("LeApplication is null or dead.");
        }
        return instance;
    }

    /**
     * Null until initDatabase runs, and stays null in secondary processes.
     */
    private DocDaoSession database;

    public DocDaoSession getDatabase() {
        return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = ProcessUtils.getProcessName(this, android.os.Process.myPid());
        // A null process name counts as the main process, so setup continues.
        if (processName != null && !processName.equals(getPackageName())) {
            return;
        }

        // Set before the init steps so any of them, and BatteryReceiver.register, can call
        // getInstance.
        instance = this;

        initRemoteConfig();
        initDatabase();
        initCrashlytics();

        new AppStateManager(this);

        initPushMessaging();

        // Written only while missing or not positive, so the first launch time survives later
        // launches.
        if (AppPreferences.getInstance().getLong("install_time", 0L) <= 0L) {
            AppPreferences.getInstance().putLong("install_time", System.currentTimeMillis());
        }

        AsyncDispatcher.init();

        if (AppPreferences.getInstance().getBoolean("notification_bar", false)) {
            showNotification();
        }
        BatteryReceiver.register();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes from secondary dex files
        // can load when first used.
        MultiDex.install(this);
    }

    private void initDatabase() {
        DocOpenHelper helper = new DocOpenHelper(this, "lescanner.db");
        // IdentityScopeType.None turns off greenDAO's entity cache, so each query builds new
        // objects.
        database = new DocDaoMaster(helper.getWritableDatabase()).newSession(IdentityScopeType.None);
    }

    private void initCrashlytics() {
        // Crash reporting starts only for public builds.
        if (BuildFlags.isPublicBuild()) {
            Fabric.with(this, new Crashlytics());
        }
    }

    private void initPushMessaging() {
        String processName = ProcessUtils.getProcessName(this, android.os.Process.myPid());
        if (processName != null && !processName.equals(getPackageName())) {
            return;
        }
        // The environment is 999 when BuildFlags.isTestBuild() is true and 1 otherwise. The
        // same flag is passed as the last init argument.
        PushClient.getInstance().init(this, new PushConfig.Builder().setAppKey("YOUR_PUSH_APP_KEY").setEnvironment(BuildFlags.isTestBuild() ? 999 : 1).build(), null, BuildFlags.isTestBuild());

        PushClient.getInstance().setListener(new PushListener() {
            @Override
            public void onPushMessage(Object message) {
                // Only RemoteMessage payloads reach MessageHandler; any other message type is
                // dropped.
                if (message instanceof RemoteMessage) {
                    MessageHandler.getInstance(LeApplication.this).dispatch((RemoteMessage) message);
                }
            }

            @Override
            public void onTokenReceived(String token) {
                LogUtil.debug("LeApplication", "FCM token: " + token);
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onEvent(String data) {
            }

            @Override
            public void onFailure(String s, Exception e) {
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        PushClient.getInstance().release(this);
    }

    private FirebaseRemoteConfig remoteConfig;

    private void initRemoteConfig() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A first-install time earlier than the last-update time marks an updated install;
            // those users skip remote config and remoteConfig stays null. A NameNotFoundException
            // falls through and still fetches.
            if (info.firstInstallTime < info.lastUpdateTime) {
                LogUtil.debug("LeApplication", "升级用户，不处理ABTest");
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException("LeApplication", e);
        }

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);

        // The argument is the cache expiry in seconds, so once values are cached they never count
        // as stale and later fetches reuse them.
        remoteConfig.fetch(Long.MAX_VALUE).addOnCompleteListener(task -> onRemoteConfigFetched(task));
    }

    private void onRemoteConfigFetched(Task task) {
        if (task.isSuccessful()) {
            LogUtil.debug("LeApplication", "Fetch Succeeded");
            // activateFetched makes the fetched values visible to getBoolean below.
            remoteConfig.activateFetched();
        } else {
            LogUtil.error("LeApplication", "Fetch Failed");
        }
        // After this flag is set, later fetches never change "open_smart_crop". A failed fetch
        // still reaches the code below, which reads "crop_auto" from the active values and sets
        // the flag.
        if (AppPreferences.getInstance().getBoolean("open_smart_crop_ab_fetched", false)) {
            return;
        }

        boolean value = remoteConfig.getBoolean("crop_auto");
        LogUtil.debug("LeApplication", "auto crop value=" + value);
        AppPreferences.getInstance().putBoolean("open_smart_crop", value);
        AppPreferences.getInstance().putBoolean("open_smart_crop_ab_fetched", true);
    }

    public void showNotification() {
        // Each of the three shortcut intents carries a "function_id" extra and uses the same
        // number as its request code. With FLAG_UPDATE_CURRENT, intents that differ only in extras
        // and share a request code would share one PendingIntent, with the extras overwritten.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_constant_notification);
        Intent ocrIntent = new Intent(this, MainActivity.class);
        ocrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ocrIntent.putExtra("function_id", 65538);
        PendingIntent ocrPi = PendingIntent.getActivity(this, 65538, ocrIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_ocr, ocrPi);

        Intent pdfIntent = new Intent(this, MainActivity.class);
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pdfIntent.putExtra("function_id", 65537);
        PendingIntent pdfPi = PendingIntent.getActivity(this, 65537, pdfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_pdf, pdfPi);

        Intent transIntent = new Intent(this, MainActivity.class);
        transIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        transIntent.putExtra("function_id", 65539);
        PendingIntent transPi = PendingIntent.getActivity(this, 65539, transIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_translate, transPi);

        int icon;
        // nextInt(5) yields 0 to 4; values 1 to 4 pick icons 1 to 4 and 0 falls to the default
        // icon 5, so each icon has a 1 in 5 chance.
        switch (random.nextInt(5)) {
            case 1:
                icon = R.drawable.ic_notification_1;
                break;
            case 2:
                icon = R.drawable.ic_notification_2;
                break;
            case 3:
                icon = R.drawable.ic_notification_3;
                break;
            case 4:
                icon = R.drawable.ic_notification_4;
                break;
            default:
                icon = R.drawable.ic_notification_5;
                break;
        }

        // The channel id is the package name, matching the channel created below; ongoing and no
        // auto-cancel keep the notification until cancelNotification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(icon)
                .setContent(remoteViews)
                .setOngoing(true)
                .setAutoCancel(false);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getPackageName(), "message", NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            // Uses the same id as cancelNotification, so calling again replaces the shown
            // notification rather than adding another.
            notificationManager.notify(1048593, builder.build());
        }
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(1048593);
        }
    }

}
