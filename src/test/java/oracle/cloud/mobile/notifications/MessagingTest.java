/*
 * Robolectric tests of the messaging service and PendingIntentToCreate. A notification message
 * should be posted to the shadow NotificationManager, and a data message should go to an app's
 * onMessage override. A custom notification should carry the caller's intent as its tap action.
 * Each test builds a fresh service and inspects what the shadow manager recorded.
 */
package oracle.cloud.mobile.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class MessagingTest extends NotificationsTestBase
{
    /** An app's own service, overriding onMessage. */
    public static class AppMessagingService extends OMCEFirebaseMessagingService
    {
        /**
         * Keeps what the service passed to onMessage, so the test can check it arrived as the same
         * object.
         */
        RemoteMessage received;

        @Override
        protected void onMessage(RemoteMessage remoteMessage)
        {
            received = remoteMessage;
        }
    }

    private ShadowNotificationManager shown()
    {
        // Robolectric's shadow of the real manager records every posted notification, keyed by tag
        // and id.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
    }

    @Test
    public void notificationMessagesAreShownUnderConsecutiveIds()
    {
        OMCEFirebaseMessagingService service = Robolectric.buildService(OMCEFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), "Hello"));
        assertEquals(1, shown().size());
        // getNotification looks up by id, so the first message must be posted under id 0.
        Notification first = shown().getNotification(0);
        assertEquals("Hello", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Expected on the SDK's channel and with no tap action, since no intent was given.
        assertEquals("omce_sdk_02", first.getChannelId());
        assertNull(first.contentIntent);

        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), "Again"));
        // The second message must appear under id 1 as a separate notification rather than
        // replacing the first.
        assertEquals("Again", shown().getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dataMessageGoesToOnMessageAndShowsNothing()
    {
        AppMessagingService service = Robolectric.buildService(AppMessagingService.class).create().get();
        // Carries only a data map and no notification text; this kind should reach onMessage and
        // not be posted.
        RemoteMessage message = new RemoteMessage("sender", Collections.singletonMap("body", "data"), null);
        service.onMessageReceived(message);
        assertSame(message, service.received);
        assertEquals(0, shown().size());
    }

    @Test
    public void customNotificationOpensTheGivenIntent()
    {
        OMCEFirebaseMessagingService service = Robolectric.buildService(OMCEFirebaseMessagingService.class).create().get();
        Intent open = new Intent("open.message");
        // The given intent should become the notification's tap action, wrapped in a
        // PendingIntent.
        service.sendMCSCustomNotification("Tap me", app, open);
        PendingIntent tap = shown().getNotification(0).contentIntent;
        assertNotNull(tap);
        assertEquals("open.message", shadowOf(tap).getSavedIntent().getAction());

        // Android treats intents that differ only in extras as the same PendingIntent, so this
        // checks that the second tap still carries its own id extra.
        service.sendMCSCustomNotification("Tap me too", app, new Intent("open.message").putExtra("id", 2));
        PendingIntent secondTap = shown().getNotification(1).contentIntent;
        assertEquals(2, shadowOf(secondTap).getSavedIntent().getIntExtra("id", 0));
    }

    @Test
    public void pendingIntentToCreateRecordsAnActivity()
    {
        Intent open = new Intent("open.message");
        // getActivity should keep the factory method's name and every argument, each read back
        // unchanged by its getter.
        PendingIntentToCreate toCreate = PendingIntentToCreate.getActivity(app, 7, open, PendingIntent.FLAG_ONE_SHOT);
        assertEquals("getActivity", toCreate.getMethod());
        assertSame(app, toCreate.getContext());
        assertEquals(7, toCreate.getRequestCode());
        assertSame(open, toCreate.getIntent());
        assertEquals(PendingIntent.FLAG_ONE_SHOT, toCreate.getFlags());
    }
}
