/*
 * Checks that Notifications.initialize, once Play services are present, reads the assets config
 * into the static Notifications.mConfig, with the expected base URL, client id and login URL, and
 * a null identity domain when none is set.
 */
package oracle.cloud.mobile.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NotificationsConfigTest extends NotificationsTestBase
{
    @Test
    public void initializeReadsTheSettingsFromTheAppsConfigFile() throws Exception
    {
        installPlayServices();
        assertTrue(notifications().initialize(app));

        NotificationsConfig config = Notifications.mConfig;
        assertEquals("http://127.0.0.1:18089", config.getBaseUrl());
        assertEquals("test-client-id", config.getClientId());
        assertNull(config.getIdentityDomain());
        assertEquals("http://127.0.0.1:18089/mobile/platform/users/login", config.getLoginURL());
    }
}
