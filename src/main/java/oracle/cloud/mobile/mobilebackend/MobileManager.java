/*
 * Holds one MobileBackend for the whole process, built on first request under the manager's lock,
 * so concurrent first calls read the assets file only once.
 */
package oracle.cloud.mobile.mobilebackend;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.config.ConfigParser;
import oracle.cloud.mobile.exception.ServiceProxyException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the app's mobile backend, set up once from the JSON config file in the app's assets.
 */
public class MobileManager
{
    public static final String CONFIG_FILE = "mcs_config.json";

    private static final MobileManager manager = new MobileManager();

    private MobileBackend mobileBackend;

    public static MobileManager getManager()
    {
        return manager;
    }

    public synchronized MobileBackend getMobileBackend(Context context) throws ServiceProxyException
    {
        if (mobileBackend == null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // file throws NoSuchElementException, which is reported like an unreadable or
                // malformed one.
                String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                mobileBackend = new MobileBackend(new BaseConfig(new ConfigParser(new JSONObject(json))));
            } catch (IOException | JSONException | NoSuchElementException e) {
                // On failure mobileBackend stays null, so the next call reads the file again.
                throw new ServiceProxyException("Can't read " + CONFIG_FILE + ": " + e);
            }
        }
        return mobileBackend;
    }
}
