/*
 * Routes each incoming Firebase message by the "type" value in its data payload. Every data entry
 * is first copied into a Bundle, so each route receives the whole payload as string extras.
 * "notification" builds a custom system notification that opens MainActivity, "inappsdialog" is
 * broadcast locally, and "strategy" is passed to PushManager. When an "icon" extra is present, its
 * bitmap load is posted through AsyncDispatcher before the notification goes out, and a failed
 * load falls back to the launcher icon. One shared instance holds the application context that all
 * of these steps use.
 */
package com.meltavio.phototoword.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.firebase.messaging.RemoteMessage;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.async.AsyncDispatcher;
import com.meltavio.phototoword.image.ImageLoader;
import com.meltavio.phototoword.util.DateUtil;
import com.meltavio.phototoword.util.DisplayUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.ui.MainActivity;

import java.util.Map;

public class MessageHandler {

    /**
     * Marked volatile so that the double-checked lock in getInstance cannot hand another thread a
     * reference to a half-built object.
     */
    private volatile static MessageHandler instance;

    /**
     * Holds the application passed to the constructor. It is used for the local broadcast, the
     * PushManager call, resources and the notification service.
     */
    private Context context;

    public MessageHandler(LeApplication application) {
        this.context = application;
    }

    /**
     * Uses double-checked locking. The argument matters only on the first call; later calls return
     * the existing instance and ignore it.
     */
    public static MessageHandler getInstance(LeApplication application) {
        if (instance == null) {
            synchronized (MessageHandler.class) {
                if (instance == null) {
                    instance = new MessageHandler(application);
                }
            }
        }
        return instance;
    }

    /**
     * 消息的分发
     */
    public void dispatch(RemoteMessage remoteMessage) {
        Bundle extras = new Bundle();
        // A message with no data entries is dropped entirely, even if it carries a notification
        // part.
        if (remoteMessage.getData().size() > 0) {
            LogUtil.debug("VcFirebaseMessaging", "Firebase push Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();
            for (String key : data.keySet()) {
                extras.putString(key, data.get(key));
            }
            String type = data.get("type");
            // Without a type there is nothing to route, so the copied extras are discarded.
            if (TextUtils.isEmpty(type)) {
                return;
            }
            switch (type) {
                case "notification":
                    // The "notification" type also needs the message's notification part, which
                    // supplies the title and body; without it nothing is shown.
                    if (remoteMessage.getNotification() != null) {
                        LogUtil.debug("VcFirebaseMessaging", "Firebase push Message Notification Body: " + remoteMessage.getNotification().getBody());
                        showNotification(remoteMessage.getNotification(), extras);
                    }
                    break;

                case "inappsdialog":

                    // "inappsdialog" is not handled here. It is broadcast with all extras, inside
                    // the app only, to a receiver of this action.
                    Intent intent = new Intent("action_close_all_activitys_except_main");
                    intent.putExtras(extras);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    break;

                case "strategy":
                    // The full extras go to PushManager, which parses them into its own message
                    // object.
                    PushManager.getInstance().handleMessage(context, extras);
                    break;
            }

        }
    }

    /**
     * Builds the tap action first, so both the immediate path and the icon-load callbacks share
     * the same PendingIntent.
     */
    private void showNotification(final RemoteMessage.Notification notification, final Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be sent only once. The
        // extras copied above reach MainActivity when the user taps.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The async image path is taken only when a non-empty "icon" extra exists; otherwise the
        // notification is posted right away with no bitmap.
        if (extras != null && !TextUtils.isEmpty(((String) extras.get("icon")))) {
            AsyncDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    String icon = ((String) extras.get("icon"));
                    // Requests a 42dp square bitmap, with dp converted to pixels for both width
                    // and height.
                    ImageLoader.getInstance().loadBitmap(context, icon, DisplayUtil.dpToPx(42.0F), DisplayUtil.dpToPx(42.0F), new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            postNotification(notification, pendingIntent, bitmap);
                        }

                        @Override
                        public void onFailure() {
                            // A failed load still posts the notification; a null bitmap selects
                            // the launcher icon in postNotification.
                            postNotification(notification, pendingIntent, null);
                        }
                    });
                }
            });
        } else {
            postNotification(notification, pendingIntent, null);
        }
    }

    /**
     * Fills the custom layout with title, body, current time and icon, then posts it on the
     * "firebase" channel.
     */
    private void postNotification(RemoteMessage.Notification notification, PendingIntent pendingIntent, Bitmap bitmap) {
        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        customView.setTextViewText(R.id.tv_title, notification.getTitle());
        customView.setTextViewText(R.id.tv_desc, notification.getBody());
        // The time shown is when the notification is built, not when the message was sent.
        customView.setTextViewText(R.id.tv_time, DateUtil.currentTime());
        if (bitmap == null) {
            customView.setImageViewResource(R.id.iv_icon, R.mipmap.ic_launcher);
        } else {
            customView.setImageViewBitmap(R.id.iv_icon, bitmap);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "firebase")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContent(customView)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O onward a notification needs an existing channel. Creating one whose id
        // already exists leaves the user's settings for that channel in place, so repeating this
        // on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("firebase",
                    "message", importance);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build() /* Notification */);
        }

    }
}
