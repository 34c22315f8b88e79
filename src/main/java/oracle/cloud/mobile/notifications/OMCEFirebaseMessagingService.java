package oracle.cloud.mobile.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import oracle.cloud.mobile.logger.Logger;

/**
 * The class responsible for handling messages from Firebase, including Data Messages and Notification messages.
 * Messages without a data payload are shown as a notification; data messages are passed to onMessage.
 */
public class OMCEFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = OMCEFirebaseMessagingService.class.getSimpleName();

    private String deviceToken;

    private String receivingId= null;

    /**
     * Message handler which is called when a message is received
     * @param remoteMessage
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A message with an empty data map is shown as a notification with no tap action.
        // Otherwise the data map goes to onMessage.
        Logger.debug(TAG, "Receiving Notification Message From: " + remoteMessage.getFrom());

        //No data payload, just pop up a common notification.
        if (remoteMessage.getData().size() == 0) {
            Logger.error(TAG, "No message data payload.");
    		   sendMCSCustomNotification(remoteMessage.getNotification().getBody(),getApplicationContext(),null);

        }
        else
        {

            Logger.debug(TAG, "Message data payload: " + remoteMessage.getData());

            deviceToken= FirebaseInstanceId.getInstance().getToken();
            // receivingId starts null and nothing in this class assigns it, so onMessage runs for
            // every data message.
            if(receivingId == null){
                //No receiver set
                onMessage(remoteMessage);
            }
        }
    }


    /**
     * Called if no receiver was set to receive the notification.
     * The default implementation does nothing.
     * @param remoteMessage
     */
    protected void onMessage(RemoteMessage remoteMessage) {
        // Override to handle data payloads. The keys read here are "title" and "body".
        Map<String,String> attach = remoteMessage.getData();

        String title=attach.get("title");
        String message=attach.get("body");

        Logger.info(TAG, "Default onMessage behavior, do nothing.");

    }
    /**
     * Shows a notification with the given message body, opening the given intent when tapped if one is provided.
     * @param messageBody
     * @param context
     * @param intent
     */
   protected void sendMCSCustomNotification(String messageBody, Context context, Intent intent){

                PendingIntent pintent = null;
				// Without an intent there is no content intent, so a tap only dismisses the
				// notification (auto-cancel). FLAG_ONE_SHOT lets the PendingIntent fire once.
				// Each notification's request code is its notification number, so intents that
				// differ only in extras get PendingIntents of their own.
				if (intent != null)
				{
					 //Bring an existing instance of the activity to the top instead of relaunching it
					 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					 pintent = PendingIntent.getActivity(this, PreferenceManager.getDefaultSharedPreferences(this).getInt("notificationNumber", 0), intent, PendingIntent.FLAG_ONE_SHOT);
				}

    	    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder notificationBuilder = null;

			// Notification manager
			NotificationManager notifManager = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);

			// Channels exist only from API 26 onward. Creating a channel whose ID already exists
			// leaves its importance and light settings unchanged.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) { //API level 25 and lower
				// Notification builder
				notificationBuilder = new NotificationCompat.Builder(this)
						.setSmallIcon(context.getApplicationInfo().icon) // notification icon
						.setContentTitle("OMCe Notification") // title for notification
						.setContentText(messageBody) // message for notification
						.setAutoCancel(true) // clear notification after click
						.setSound(defaultSoundUri);
			}
			else { // API level 26 and higher
				// Notifications are posted to this ID. The second constructor argument, channelID,
				// is the channel name users see.
				String NOTIFICATION_CHANNEL_ID = "omce_sdk_02";
				String channelID = "omce_sdk_fcm";
				String channelDescription = "OMCe SDK FCM Notification Channel";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel mChannel ;
				// Create notification channel.

				mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelID, importance);
				mChannel.setDescription(channelDescription);
				mChannel.enableLights(true);
				mChannel.setLightColor(Color.RED);
				notifManager.createNotificationChannel(mChannel);
				notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
						.setSmallIcon(context.getApplicationInfo().icon) // notification icon
						.setContentTitle("OMCe Notification") // title for notification
						.setContentText(messageBody) // message for notification
						.setAutoCancel(true) // clear notification after click
						.setSound(defaultSoundUri);
			}

               //No intent,just a pop up win.
               if(intent!=null)
               {
               notificationBuilder.setContentIntent(pintent);
               }

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Each notification takes the next ID from a persisted counter so earlier ones stay
			// visible: 0, then 1, 2, and so on. commit writes synchronously. After
			// Integer.MAX_VALUE the counter wraps to a negative ID.
			int notificationNum = prefs.getInt("notificationNumber", 0/*start value if not found*/);
            notifManager.notify(notificationNum, notificationBuilder.build());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("notificationNumber", ++notificationNum);
            editor.commit();

	}

}
