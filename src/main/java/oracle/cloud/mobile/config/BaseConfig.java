/*
 * Wraps a ConfigParser and names the top-level keys for the backend URL and auth type; other
 * settings are read through getParser.
 */
package oracle.cloud.mobile.config;

/**
 * The mobile backend's configuration, as read from the app's config file.
 */
public class BaseConfig
{
    private final ConfigParser parser;

    public BaseConfig(ConfigParser parser)
    {
        this.parser = parser;
    }

    public String getUrl()
    {
        return parser.getString("baseUrl");
    }

    public String getAuthType()
    {
        return parser.getString("authType");
    }

    public ConfigParser getParser()
    {
        return parser;
    }
}
