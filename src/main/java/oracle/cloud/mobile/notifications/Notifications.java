package oracle.cloud.mobile.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import oracle.cloud.mobile.config.IConfig;
import oracle.cloud.mobile.logger.Logger;
import oracle.cloud.mobile.mobilebackend.ServiceProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * The android MCS notifications service that allows the client application to interact with backend MCS notifications service API.
  * This class allows for application to register/un-register device as for receiving push messages from MCS.
*/
public class Notifications extends ServiceProxy{

    private static final String TAG = Notifications.class.getSimpleName();
    /**
     * Static config shared with the registration services, which read it to build the register
     * URL. It is set by the first initialize that gets past the Play services check.
     */
    static NotificationsConfig mConfig;

    public Notifications() {
        super();
    }

    /**
     * Starts the registration of the device with MCS so that it can receive push messages.
     * Device registration will not occur if Google Play services apk is NOT available.
     * @param context
     * @return true if successful, false otherwise.
     */
    public boolean initialize(Context context) {

        // Returns true once the registration service is started, not when registration finishes.
        // Completion is signalled by the REGISTRATION_COMPLETE local broadcast.
        if (context == null) {

            Logger.error(TAG, "Context is not valid");

            return false;
        }
        // Check for FCM apk on the device:
        if (!checkPlayServices(context)) {

            Logger.error(TAG, "FCM is not available (Google API) for this device");

            return false;
        }
        // Initialize the config only once
        if (mConfig == null) {
            // Only the first instance's backend config is kept. Later instances reuse it.
            mConfig = (NotificationsConfig) initConcreteConfig();
        }

        Intent intent = new Intent(context, McsRegistrationIntentService.class);
        context.startService(intent);

        return true;

    }

    /**
     * Deregister the device from MCS/MBE
     * @param context
     * @return true if de-registration was started.
     */
    public boolean deregisterDevice(final Context context){

        // Returns true as soon as the task is queued. The outcome is only logged.
        try
        {
            if(null== context){
                Logger.error(TAG,"deregisterDevice(Context), Context is NULL");

                return false;
            }
            DeregisterFromMCS task = new DeregisterFromMCS();
            task.execute();

            return true;

        }
        catch (Exception ex){
            Logger.error(TAG,ex.getMessage());

            return false;
        }
    }

    /**
     * De-Register the FCM registration Token for the application
     */
    private class DeregisterFromMCS extends AsyncTask<Void, Void, String> {
        /**
         * Runs off the main thread because deleteInstanceId blocks. Returns the token in place
         * before deletion, or "" when there was none or a step failed.
         */
        @Override
        protected String doInBackground(Void... params) {
            String messageStatus="";
            FirebaseInstanceId instanceID;
            try
            {
                instanceID= FirebaseInstanceId.getInstance();
                String token = FirebaseInstanceId.getInstance().getToken();
                if(TextUtils.isEmpty(token)){
                    Logger.error(TAG, "Can`t get a token to unregister");
                }
                else{
                    messageStatus = token;
                }

                // Runs even when no token could be read.
                instanceID.deleteInstanceId();

            }
            catch (Exception ex){
                Logger.debug(TAG,ex.getMessage());
                return "";
            }
            return messageStatus;
        }

        @Override
        protected void onPostExecute(String msg) {
            // An empty string covers both "no token" and a failed deletion.
            if(TextUtils.isEmpty(msg))
            {
                Logger.info(TAG,"Registration message is null");
            }
            else
            {
                Logger.info(TAG,"unregistered: " + msg);
            }
        }
    }




    /**
     * Looking up this app's own package name is expected to succeed. A failure is turned into an
     * unchecked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, it wont make a FCM request to server which is going to
     * fail.
     */
    private boolean checkPlayServices(Context context) {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS counts as unavailable, including states Play services
        // could resolve. No resolution dialog is shown.
        if (resultCode != ConnectionResult.SUCCESS) {

            Logger.info(TAG,"This device does not have Google Play Services APK");
            return false;

        }
        return true;

    }

    /*****************************************************************************************************
     * Bootstrap
     *****************************************************************************************************/
    /**
     * {@inheritDoc}
     */
    @Override
    protected IConfig initConcreteConfig()
    {
        return new NotificationsConfig(getMobileBackend().getConfig());
    }

    /*****************************************************************************************************
     * Private Helpers
     *****************************************************************************************************/
    private boolean isBasicAuth()
    {
        // Needs mConfig, which is set by initialize.
        return mConfig.getAuthType().equalsIgnoreCase("Basic");
    }

    private static boolean isJSONCompatible(String string)
    {
        try
        {
            // Only text that parses as a JSON object returns true. A JSON array or a bare value
            // returns false.
            new JSONObject(string);
            return true;
        }
        catch (JSONException ex)
        {
            return false;
        }
    }

}
