/*
 * Tests the token-refresh service and device deregistration. onTokenRefresh should store each new
 * token under PROPERTY_REG_ID, but start registration only when a token was stored before.
 * deregisterDevice should delete the instance id in an AsyncTask, which the test runs by hand
 * through a paused executor.
 */
package oracle.cloud.mobile.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class TokenTest extends NotificationsTestBase
{
    private void refreshToken()
    {
        Robolectric.buildService(OMCEFirebaseInstanceIDService.class).create().get().onTokenRefresh();
    }

    @Test
    public void firstTokenIsOnlyStored()
    {
        refreshToken();
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                preferences().getString(NotificationsConfig.PROPERTY_REG_ID, null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void laterTokenIsStoredAndRegisteredAgain()
    {
        installPlayServices();
        // A previously stored token makes this refresh a change, which should start registration
        // again.
        preferences().edit().putString(NotificationsConfig.PROPERTY_REG_ID, "old-token").commit();
        refreshToken();
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                preferences().getString(NotificationsConfig.PROPERTY_REG_ID, null));
        assertEquals(McsRegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deregisterDeletesTheInstanceIdInTheBackground() throws Exception
    {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work now waits in this executor until runAll, so the test decides when the
        // deletion happens.
        ShadowPausedAsyncTask.overrideExecutor(background);
        String token = FirebaseInstanceId.getInstance().getToken();

        assertFalse(notifications().deregisterDevice(null));
        assertTrue(notifications().deregisterDevice(app));
        // runAll returns how many tasks ran; 1 means deregisterDevice queued exactly one
        // background job.
        assertEquals(1, background.runAll());
        shadowOf(Looper.getMainLooper()).idle();
        // FirebaseInstanceId makes a new token after deleteInstanceId, so a different token proves
        // the deletion ran.
        assertNotEquals(token, FirebaseInstanceId.getInstance().getToken());
    }
}
