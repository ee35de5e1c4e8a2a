/*
 * Checks that a Firebase message with a notification part, given to the messaging service, is
 * posted as a system notification with the message's title and body, and that tapping the
 * notification opens the game's main activity.
 */
package com.eltator.mobile.haiwai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.qualerio.AppActivity;
import com.qualerio.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class PushNotificationTest extends SdkTestBase {

    @Test
    public void aPushIsPostedAndItsTapOpensTheGame() {
        // Robolectric.setupService creates the service and runs its onCreate, so onMessageReceived
        // runs as it would on a device.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Map.of("event", "x2"),
                new RemoteMessage.Notification("活动开启", "今晚双倍经验")));
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // Index 0 means this message must be the first notification that the shadow
        // NotificationManager recorded in this test.
        Notification posted = shadowOf(nm).getNotification(0);
        assertEquals("活动开启", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚双倍经验", posted.extras.getString(Notification.EXTRA_TEXT));
        // The content intent must be a PendingIntent that starts an activity, not a broadcast or a
        // service; otherwise the component check below would prove nothing.
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
    }
}
