package oracle.cloud.mobile.notifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.Map;

import oracle.cloud.mobile.authorization.AuthorizationAgent;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.logger.Logger;
import oracle.cloud.mobile.mobilebackend.MobileManager;
import oracle.cloud.mobile.rest.RestClient;
import oracle.cloud.mobile.rest.RestRequest;
import oracle.cloud.mobile.rest.RestResponse;
import oracle.cloud.mobile.utils.ModuleList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@link IntentService} handles the token provided by Firebase. It registers the token
 * with the mobile backend so that the device can receive notifications from it.
 */
public class McsRegistrationIntentService extends IntentService {

    private static final String TAG = "McsRegistrationIntentService";
    private static final String[] TOPICS = {

            // /topics/global
            "global"};

    private static final Object lock = new Object();

    /**
     * IntentService needs a public no-argument constructor so the system can create it. The name
     * passed to super names its worker thread.
     */
    public McsRegistrationIntentService() {
        super(TAG);
    }

    /**
     * Runs on the IntentService worker thread, so the blocking network request in postToMcs is
     * allowed here. REGISTRATION_COMPLETE is broadcast after success and after failure, but not
     * when the token is null.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        String FCMRegToken = null;

        try {
            FCMRegToken = FirebaseInstanceId.getInstance().getToken();

            //token is null occasionally like reinstall app.
            if (FCMRegToken == null) {
                Logger.debug(TAG,"firebase token is null, refresh token will execute.");

                // A null token ends the work with no flag update and no completion broadcast.
                // Registration is left to the token refresh path.
                return;
            }
            String previousToken = sharedPreferences.getString(NotificationsConfig.PROPERTY_REG_ID, null);

            Logger.info(TAG, "FCM Registration Token: " + FCMRegToken);
            // Registration runs before topic subscription and before the flag is written.
            // SENT_TOKEN_TO_SERVER becomes true only if both succeed; an exception from either
            // stores false.
            sendRegistrationToMCSServer(this,FCMRegToken);

            // Subscribe to topic channels
            subscribeTopics();

            // Store whether the generated FCMRegToken has been sent to the server.
            sharedPreferences.edit().putBoolean(NotificationsConfig.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            // Every exception is caught, so auth, config or network failures show only in this log
            // and the stored flag.
            Logger.debug(TAG, "Failed to complete token refresh, exception is:" + e.getMessage());

            sharedPreferences.edit().putBoolean(NotificationsConfig.SENT_TOKEN_TO_SERVER, false).apply();
        }

        // Notify that registration has completed.
        Intent registrationComplete = new Intent(NotificationsConfig.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Subscribe to any FCM topics of interest, as defined by the TOPICS constant.
     *
     * @throws IOException if encounters problems subscribing to topic.
     */
    private void subscribeTopics() throws IOException {
        FirebaseMessaging pubSub = FirebaseMessaging.getInstance();
        // An empty TOPICS array subscribes to nothing.
        for (String topic : TOPICS) {
            pubSub.subscribeToTopic(topic);
        }
    }

    /**
     * Send the FCM token to the backend
     *
     * @param FCMRegToken
     * @throws IOException
     * @throws InterruptedException
     */
    private void sendRegistrationToMCSServer(Context ctx,String FCMRegToken) throws IOException, InterruptedException, ServiceProxyException{
        /*
         * Registers the device with the mobile backend, using FCM as
         * the notification provider.
         */

        postToMcs(getApplicationContext(),FCMRegToken);
    }

    /**
     * Registers the FCM token with the mobile backend. Requires an authorized AuthorizationAgent with HTTP headers.
     * @param FCMRegToken
     * @throws ServiceProxyException
     */
    private void postToMcs(Context ctx ,String FCMRegToken) throws ServiceProxyException {
        // This class never authenticates. A missing agent, an unauthorized agent, or null or empty
        // headers throw, and onHandleIntent then stores SENT_TOKEN_TO_SERVER as false.
        AuthorizationAgent authorizationAgent = MobileManager.getManager().getMobileBackend(getApplicationContext()).getAuthorization();
        if (authorizationAgent == null || !authorizationAgent.isAuthorized()|| authorizationAgent.getHTTPHeaders()==null
                || authorizationAgent.getHTTPHeaders().size() == 0)
        {
            throw new ServiceProxyException("Notification auth error."); // user is not logged in.
        }

        else {
            // Notifications.mConfig is set by Notifications.initialize. If this service runs
            // before that, this line throws and onHandleIntent records the failure.
            RestRequest restRequest = new RestRequest(Notifications.mConfig.getBaseUrl()
                    + NotificationsConfig.REGISTER_DEVICE_URL, RestClient.HttpMethod.POST);

            Map<String, String> headersMap = authorizationAgent.getHTTPHeaders();

            // Adds the JSON content type and the module tracking header to the auth headers before
            // they are attached.
            headersMap.put("Content-Type", "application/json");
            headersMap.put(ModuleList.getKey(), ModuleList.getTrackHeaderValue(Notifications.class.getSimpleName()));
            restRequest.addHeaders(headersMap);

            try {
                Logger.debug(TAG, Notifications.mConfig.getBaseUrl()
                        + NotificationsConfig.REGISTER_DEVICE_URL);
                boolean addVersion = true;

                // The body has the shape {"notificationToken": token, "notificationProvider":
                // "FCM", "mobileClient": {"id": package, "version": "1.0", "platform":
                // "ANDROID"}}.
                JSONObject obj = new JSONObject();
                obj.put("notificationToken", FCMRegToken);
                obj.put("notificationProvider", "FCM");
                obj.put("mobileClient", getClientDetails(ctx,addVersion));
                restRequest.setRequestBody(null, obj.toString());

                // The request is synchronous, so no callback is given and the response is read
                // directly below.
                restRequest.setAsync(false, null);

                RestClient restclient = new RestClient();

                RestResponse restResponse = restclient.executeRequest(restRequest);

                String str = restResponse.getResponseString();
                Logger.debug(TAG, "String response is : " + str);

                // A response counts as success only if it echoes a notificationToken field. A
                // non-JSON body throws JSONException. Every failure in this try is rethrown as one
                // generic ServiceProxyException, and the original cause survives only in the log.
                JSONObject devres = new JSONObject(str);
                if (!devres.has("notificationToken")) {
                    Logger.error(TAG, devres.toString());

                    throw new ServiceProxyException("Can`t complete registration to MCS");
                }
                Logger.info(TAG, "Device registered successfully with server.");

            } catch (Exception ex) {
                Logger.error(TAG, ex.getMessage());
                throw new ServiceProxyException("Can`t send token to MCS");
            }

        }
    }

    /**
     * Extract bundle information from the context and return as a JSONObject
     * @param context
     * @param addVersion
     * @return
     * @throws JSONException
     */
    private JSONObject getClientDetails(Context context, boolean addVersion) throws JSONException {
        // The version is the fixed string "1.0", not the app's versionCode. The only caller always
        // passes addVersion as true.
        JSONObject appCenterInfo = new JSONObject();
        // Package name of the app
        appCenterInfo.put("id",context.getPackageName());
        if (addVersion) {
            appCenterInfo.put("version","1.0");
        }
        appCenterInfo.put("platform", "ANDROID");
        return appCenterInfo;

    }


}
