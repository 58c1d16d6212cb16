/*
 * Delivers a push message of type notification through PushClient, lets pending work run, and
 * reads back the posted notification: its custom layout must show the title and body taken from
 * the gcm.notification keys, and its tap intent must carry the message url as an extra.
 */
package com.meltavio.phototoword.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import push.client.core.PushClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void aNotificationMessagePostsItsTitleAndBody() throws Exception {
        TestSupport.mountStorage();
        Bundle data = new Bundle();
        data.putString("type", "notification");
        data.putString("url", "https://example.com/tips");
        data.putString("gcm.notification.title", "Scanning tips");
        data.putString("gcm.notification.body", "Hold the phone flat");
        PushClient.getInstance().deliver(new RemoteMessage(data));
        TestSupport.settle();

        Context app = LeApplication.getInstance();
        // The notification is read from the shadow manager under id 0.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // contentView is a RemoteViews, so it is inflated into a throwaway FrameLayout to reach
        // its text views.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Scanning tips", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Hold the phone flat", ((TextView) content.findViewById(R.id.tv_desc)).getText().toString());
        // The PendingIntent's shadow exposes the intent it wraps, whose url extra is checked.
        assertEquals("https://example.com/tips", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
    }
}
