/*
 * Drives device registration against a local MobileBackendServer on loopback. initialize should
 * start McsRegistrationIntentService, which the tests run by hand. That service should post the
 * instance-id token, record in shared preferences whether the backend accepted it, and broadcast
 * REGISTRATION_COMPLETE locally either way. A receiver registered before each test counts those
 * broadcasts in completions.
 */
package oracle.cloud.mobile.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import backend.MobileBackendServer;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationTest extends NotificationsTestBase
{
    private int port;
    private MobileBackendServer server;
    private int completions;

    @Before
    public void startBackend() throws Exception
    {
        // The server listens on the port of the config's baseUrl, so requests built from the
        // config reach it.
        port = new URL(backend().getConfig().getUrl()).getPort();
        server = new MobileBackendServer(port);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                completions++;
            }
        }, new IntentFilter(NotificationsConfig.REGISTRATION_COMPLETE));
    }

    @After
    public void stopBackend()
    {
        server.stop();
    }

    @Test
    public void registersTheTokenWithTheBackend() throws Exception
    {
        installPlayServices();
        // Anonymous auth adds the Authorization header; without it the server answers 401.
        backend().getAuthorization().authenticateAnonymous(app, exception -> assertNull(exception));
        assertTrue(notifications().initialize(app));
        runStartedRegistration();

        // The server keys registrations by the token without its quotes and keeps the JSON it sent
        // back, so this reads what was registered for the current token.
        JSONObject registration = new JSONObject(server.getRegistration(FirebaseInstanceId.getInstance().getToken()));
        assertEquals("FCM", registration.getString("notificationProvider"));
        JSONObject client = registration.getJSONObject("mobileClient");
        assertEquals(app.getPackageName(), client.getString("id"));
        assertEquals("1.0", client.getString("version"));
        assertEquals("ANDROID", client.getString("platform"));
        assertTrue(preferences().getBoolean(NotificationsConfig.SENT_TOKEN_TO_SERVER, false));
        assertEquals(1, completions);
    }

    @Test
    public void initializeStartsNothingWithoutContextOrPlayServices() throws Exception
    {
        assertFalse(notifications().initialize(null));
        // Without a context, and then without Play services, initialize must return false and
        // start no service.
        assertFalse(notifications().initialize(app));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedRegistrationStoresFalseAndStillBroadcasts() throws Exception
    {
        installPlayServices();
        // Not authenticated: nothing is posted.
        notifications().initialize(app);
        runStartedRegistration();
        // Reading with a default of true means this passes only if false was actually stored.
        assertFalse(preferences().getBoolean(NotificationsConfig.SENT_TOKEN_TO_SERVER, true));
        assertEquals(1, completions);

        // Authenticated, but the backend refuses: its answer has no notificationToken.
        server.stop();
        // Takes over the freed port, so requests built from the config now get a 403 with no
        // notificationToken.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        refusing.createContext("/", exchange -> {
            byte[] answer = "{\"message\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        refusing.start();
        try {
            // Preset to true so the test sees the failed attempt overwrite it with false.
            preferences().edit().putBoolean(NotificationsConfig.SENT_TOKEN_TO_SERVER, true).commit();
            backend().getAuthorization().authenticateAnonymous(app, exception -> assertNull(exception));
            notifications().initialize(app);
            runStartedRegistration();
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            refusing.stop(0);
        }
        assertFalse(preferences().getBoolean(NotificationsConfig.SENT_TOKEN_TO_SERVER, true));
        // Each run broadcasts once whatever the outcome, so two runs give 2.
        assertEquals(2, completions);
    }

    /** Runs the service that initialize started, as Android would, and delivers its broadcast. */
    private void runStartedRegistration()
    {
        // Robolectric records started services but never runs them, so this takes the intent
        // initialize queued.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(McsRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs onHandleIntent on this thread, so the HTTP call has finished before
        // the next line.
        Robolectric.buildIntentService(McsRegistrationIntentService.class, started).create().handleIntent();
        // LocalBroadcastManager delivers through the main looper, so idling it runs the receiver
        // that counts completions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
