/*
 * Reacts to Firebase token refreshes. onTokenRefresh reads the current token and overwrites the
 * stored registration id in default shared preferences. Only when an id had been stored before
 * does it restart registration through Notifications.initialize, which starts
 * McsRegistrationIntentService; a first token is just stored and logged.
 * sendRegistrationToMCSServer and postToMcs form a separate path: the first authenticates
 * anonymously when needed, blocking on a shared lock until the callback fires. The second then
 * builds and sends the register-device POST, using the base URL from Notifications.mConfig.
 */
package oracle.cloud.mobile.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;
import java.util.Map;

import oracle.cloud.mobile.authorization.AuthorizationAgent;
import oracle.cloud.mobile.authorization.AuthorizationCallback;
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
 * The implementation of onTokenRefresh in {@link com.google.firebase.iid.FirebaseInstanceIdService}.
 * When the token is refreshed, the new token is stored in sharedPreferences, replacing the old one,
 * and the device is re-registered if a token had been stored before.
 */

public class OMCEFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = OMCEFirebaseInstanceIDService.class.getSimpleName();
    /**
     * Monitor shared by the anonymous-auth callback and the thread waiting in
     * sendRegistrationToMCSServer; it is static, so every instance waits on and notifies the same
     * object.
     */
    private static final Object lock = new Object();

    /**
     * Called if InstanceID token is updated. Note that this is also called when the InstanceID token
     * is initially generated.
     */
    @Override
    public void onTokenRefresh() {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        String FCMRegToken =null;

        //try to get a token.
        FCMRegToken = FirebaseInstanceId.getInstance().getToken();
        Logger.debug(TAG,"Refreshed token: " + FCMRegToken);

        try {
            // Read before the overwrite below, because this old value decides whether the refresh
            // re-registers the device.
            String oldToken=sharedPreferences.getString(NotificationsConfig.PROPERTY_REG_ID, null);

            //replace the old token with the new one.
            sharedPreferences.edit().putString(NotificationsConfig.PROPERTY_REG_ID,FCMRegToken).apply();

            // A stored id means an earlier refresh already saved a token, so the new one is pushed
            // to the backend. On a first install the old id is null and the token is only stored.
            if (oldToken != null) {

                Notifications notifications = (Notifications) MobileManager.getManager()
                        .getMobileBackend(this)
                        .getServiceProxy(Notifications.class);
                // initialize re-checks Play services, builds mConfig if it is unset, and starts
                // McsRegistrationIntentService, which fetches the token again itself and posts it.
                notifications.initialize(this);

            }
            else
            {
                Logger.debug(TAG, "FCM token generated: " + FCMRegToken);
                Logger.debug(TAG, "Not doing automatic registration of device.");

            }

        } catch (ServiceProxyException e) {
            // This only logs; the new token stays stored, since the write happened before.
            Logger.error(TAG, "Failed to send device id. Device registration not successful.");
        }
    }

    /**
     * Send the FCM token to the backend
     *
     * @param FCMRegToken
     * @throws IOException
     * @throws InterruptedException
     */
    private void sendRegistrationToMCSServer(String FCMRegToken) throws IOException, InterruptedException, ServiceProxyException{
        /*
         * If not authorized, use Anonymous policy to authorize user to call backend.
		 */
        AuthorizationAgent authorizationAgent=
                MobileManager.getManager().getMobileBackend(getApplicationContext()).getAuthorization();

        // Anonymous login is tried only when an agent exists but is not yet authorized. A null
        // agent skips both this and the check below and reaches postToMcs, which just logs the
        // auth error.
        if(authorizationAgent != null && !authorizationAgent.isAuthorized())
        {

            authorizationAgent.authenticateAnonymous(getApplicationContext(), new AuthorizationCallback() {
                @Override
                public void onCompletion(ServiceProxyException exception)
                {
                    // An error is only logged; the isAuthorized check after the wait decides
                    // whether to continue.
                    if(exception != null)
                    {
                        Logger.debug(TAG,"Error in authentication.");
                    }
                    synchronized (lock)
                    {
                        lock.notifyAll();
                    }
                }
            });
            synchronized (lock)
            {
                // Blocks this thread until onCompletion calls notifyAll. An InterruptedException
                // propagates to the caller, which is why the method declares it.
                lock.wait();
            }

        }

        // Checked again after the anonymous attempt: if the agent is still unauthorized, no POST
        // is made and the method returns without error.
        if(authorizationAgent != null && !authorizationAgent.isAuthorized()) {

            Logger.info(TAG,"user not logged in, can not register device with server.");
            return;
        }
       postToMcs(getApplicationContext(),FCMRegToken);
    }


    /**
     * Registers the FCM token with the mobile backend. Only logs if the AuthorizationAgent is not authorized.
     * @param FCMRegToken
     * @throws ServiceProxyException
     */
    private void postToMcs(Context ctx ,String FCMRegToken) throws ServiceProxyException {
        AuthorizationAgent authorizationAgent = MobileManager.getManager().getMobileBackend(getApplicationContext()).getAuthorization();
        // A missing agent, missing authorization or empty headers end with a debug log and no
        // request; unlike McsRegistrationIntentService.postToMcs, nothing is thrown here.
        if (authorizationAgent == null || !authorizationAgent.isAuthorized()|| authorizationAgent.getHTTPHeaders()==null
                || authorizationAgent.getHTTPHeaders().size() == 0)
        {
            Logger.debug(TAG,"Authentication error , could not register device with OMCe server.");
        }

        else {
            RestRequest restRequest = new RestRequest(Notifications.mConfig.getBaseUrl()
                    + NotificationsConfig.REGISTER_DEVICE_URL, RestClient.HttpMethod.POST);

            // Content-Type and the module tracking header are added to the agent's header map
            // before all of them are attached to the request.
            Map<String, String> headersMap = authorizationAgent.getHTTPHeaders();

            headersMap.put("Content-Type", "application/json");
            headersMap.put(ModuleList.getKey(), ModuleList.getTrackHeaderValue(Notifications.class.getSimpleName()));
            restRequest.addHeaders(headersMap);

            if (headersMap == null || headersMap.size() == 0) {
                throw new ServiceProxyException("Notification auth error");
            }


            Notifications notifications = (Notifications) MobileManager.getManager()
                    .getMobileBackend(ctx)
                    .getServiceProxy(Notifications.class);
            // Before posting, this starts McsRegistrationIntentService through initialize, which
            // registers the token as well, and sets mConfig if it is still null.
            notifications.initialize(ctx);


            try {
                Logger.debug(TAG, Notifications.mConfig.getBaseUrl()
                        + NotificationsConfig.REGISTER_DEVICE_URL);
                // Always true here, so the client details always carry a version.
                boolean addVersion = true;

                JSONObject obj = new JSONObject();
                obj.put("notificationToken", FCMRegToken);
                obj.put("notificationProvider", "FCM");
                obj.put("mobileClient", getClientDetails(ctx,addVersion));
                // The body looks like {"notificationToken": token, "notificationProvider": "FCM",
                // "mobileClient": {"id": package, "version": "1.0", "platform": "ANDROID"}}.
                restRequest.setRequestBody(null, obj.toString());

                RestClient restclient = new RestClient();

                RestResponse restResponse = restclient.executeRequest(restRequest);

                String str = restResponse.getResponseString();
                JSONObject devres = new JSONObject(str);
                // Success is judged only by the response JSON having a notificationToken field. A
                // response that is not JSON throws JSONException, which the catch below handles.
                if (!devres.has("notificationToken")) {
                    Logger.error(TAG, devres.toString());

                    throw new ServiceProxyException("Can`t complete registration to MCS");
                }
                Logger.info(TAG, "Device registered successfully with server.");

            } catch (Exception ex) {
                // Every failure, including the ServiceProxyException thrown just above, is
                // rewrapped as one generic ServiceProxyException; the original message is only
                // logged.
                Logger.error(TAG, ex.getMessage());
                throw new ServiceProxyException("Can`t send token to MCS");
            }
        }

    }


    /**
     * Extract bundle information from the context and return as a JSONObject(have filed of package name,
     * version,platform
     * @param context
     * @param addVersion
     * @return
     * @throws JSONException
     */
    private JSONObject getClientDetails(Context context, boolean addVersion) throws JSONException {
        JSONObject appCenterInfo = new JSONObject();
        // Package name of the app
        appCenterInfo.put("id",context.getPackageName());
        if (addVersion) {
            // The version sent is the fixed string "1.0", not the app's version code; when
            // addVersion is false the key is left out.
            appCenterInfo.put("version","1.0");
        }
        appCenterInfo.put("platform", "ANDROID");
        return appCenterInfo;

    }


}                    // OMCEFirebaseInstanceIDService
