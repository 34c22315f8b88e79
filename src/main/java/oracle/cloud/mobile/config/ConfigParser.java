/*
 * Answers string and map lookups over one JSON object, either at the top level or inside an auth
 * type's section. A missing section reads as an empty object, so lookups in it give null or an
 * empty map rather than failing. getMap copies each member as org.json holds it, so nested objects
 * stay JSONObjects.
 */
package oracle.cloud.mobile.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import oracle.cloud.mobile.authorization.AuthType;

import org.json.JSONObject;

/**
 * Reads the app's JSON config file: top-level keys, and one section for each AuthType, named by
 * the type in lower case (for example "oauth"). A missing key reads as null.
 */
public class ConfigParser
{
    private final JSONObject json;

    public ConfigParser(JSONObject json)
    {
        this.json = json;
    }

    public String getString(String key)
    {
        return getString(json, key);
    }

    public String getString(String key, AuthType authType)
    {
        return getString(section(authType), key);
    }

    public Map<String, Object> getMap(AuthType authType)
    {
        JSONObject section = section(authType);
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = section.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, section.opt(key));
        }
        return map;
    }

    private JSONObject section(AuthType authType)
    {
        JSONObject section = json.optJSONObject(authType.name().toLowerCase(Locale.US));
        return section != null ? section : new JSONObject();
    }

    private static String getString(JSONObject object, String key)
    {
        // isNull is true both for an absent key and for a JSON null, so either gives null; any
        // other value goes through optString, so a number 42 reads as "42".
        return object.isNull(key) ? null : object.optString(key);
    }
}
