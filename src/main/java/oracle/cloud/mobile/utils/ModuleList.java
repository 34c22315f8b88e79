/*
 * Builds the module header value by prefixing "Android/", so a module named "Foo" gives
 * "Android/Foo".
 */
package oracle.cloud.mobile.utils;

/**
 * The header that tells the mobile backend which SDK module sent a request.
 */
public class ModuleList
{
    private static final String KEY = "Mobile-Client-Module";

    public static String getKey()
    {
        return KEY;
    }

    public static String getTrackHeaderValue(String moduleName)
    {
        return "Android/" + moduleName;
    }
}
