/*
 * Runs every notifications test under Robolectric with the test Application. Helpers install a
 * Play services package, fetch the backend and its Notifications proxy, and open the default
 * shared preferences, where the SDK keeps its registration flags.
 */
package oracle.cloud.mobile.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;

import oracle.cloud.mobile.mobilebackend.MobileBackend;
import oracle.cloud.mobile.mobilebackend.MobileManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts as a newly launched app: the SDK's static state is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NotificationsTestBase
{
    protected Application app;

    @Before
    public void newApp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        // The field is private and MobileManager has no reset, so reflection nulls it;
        // getMobileBackend then rebuilds the backend, with an empty proxy cache and no
        // authorization.
        Field backend = MobileManager.class.getDeclaredField("mobileBackend");
        backend.setAccessible(true);
        backend.set(MobileManager.getManager(), null);
        // mConfig is static, so without this one test's initialize would carry over into the next.
        Notifications.mConfig = null;
    }

    protected void installPlayServices()
    {
        // A package under this name is what GoogleApiAvailability looks for when it decides
        // whether Play services are there.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    protected MobileBackend backend() throws Exception
    {
        return MobileManager.getManager().getMobileBackend(app);
    }

    protected Notifications notifications() throws Exception
    {
        return (Notifications) backend().getServiceProxy(Notifications.class);
    }

    protected SharedPreferences preferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
