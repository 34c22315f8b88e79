/*
 * Holds the notifications module's constants and wraps a BaseConfig, reading the URLs, auth type
 * and OAuth settings from it again on each call. The constants are shared-preference keys, the
 * broadcast action and backend paths. Notifications builds one instance from the mobile backend's
 * config and keeps it in a static field, from which the registration services read the base URL.
 */
package oracle.cloud.mobile.notifications;

import oracle.cloud.mobile.authorization.AuthType;
import oracle.cloud.mobile.config.AnalyticsBaseConfig;
import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.config.IConfig;

public class NotificationsConfig implements IConfig
{

    /**
     * Key of the boolean that McsRegistrationIntentService stores: true after the token is posted
     * and topics are subscribed, false when any step throws.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sent_toke_to_server";
    /**
     * Action of the local broadcast that McsRegistrationIntentService sends after every
     * registration attempt, whether it succeeded or failed.
     */
    public static final String REGISTRATION_COMPLETE = "registration_complete";

    public static final String UNAME = "user name";
    public static final String PASS = "password";


    private BaseConfig baseConfig;

    static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    static final String EXTRA_MESSAGE = "message";
    //Firebase reg token is preferenced in app.
    static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_SENDER_ID = "sender_id";
    static final String PROPERTY_APP_VERSION = "appVersion";


    /**
     * Appended to getBaseUrl() to build the target of the device registration POST.
     */
    static final String REGISTER_DEVICE_URL = "/mobile/platform/devices/register";
    static final String DEREGISTER_DEVICE_URL = "/mobile/platform/devices/deregister";

    public static final String AUTH_LOGIN_URL = "/mobile/platform/users/login";
    public static final String AUTH_LOGOUT_URL = "/mobile/platform/users/logout";

    public NotificationsConfig(BaseConfig baseConfig)
    {
        // The reference is stored unchecked, and every getter reads through it, so a null
        // baseConfig fails with NullPointerException on first use.
        this.baseConfig = baseConfig;
    }
   /*
   Always returns null; the Notifications configuration has no analytics configuration.
    */
    @Override
    public AnalyticsBaseConfig getAnalyticsBaseConfig() {
        return null;
    }

    public BaseConfig getBaseConfig()
    {
        return baseConfig;
    }

    public String getBaseUrl()
    {
        return this.baseConfig.getUrl();
    }

    public String getClientId()
    {
        return baseConfig.getParser().getString("clientId", AuthType.OAUTH);
    }

    public String getClientSecret()
    {
        return baseConfig.getParser().getString("clientSecret", AuthType.OAUTH);
    }

    @Override
    public String getOAuthEndPoint() {
        return baseConfig.getParser().getString("oAuthTokenEndPoint");
    }

    public String getAuthType()
    {
        return baseConfig.getAuthType();
    }

    @Override
    public String getAnonToken() {
        return baseConfig.getParser().getString("anonymousKey");
    }

    @Override
    public String getMobileBackendID() {
        return baseConfig.getParser().getString("mobileBackendId");
    }

    /*
   Returns null when no identity domain is configured.
    */
    @Override
    public String getIdentityDomain() {
        String domain = null;
        // The OAUTH map is looked up twice, and a present value that is not a String fails the
        // cast with ClassCastException.
        if (baseConfig.getParser().getMap(AuthType.OAUTH).get("identityDomain") != null) {
            domain = (String) baseConfig.getParser().getMap(AuthType.OAUTH).get("identityDomain");
        }
        return domain;
    }

    @Override
    public String getLogoutURL() {
        // The logout path is appended to the configured base URL, so that base URL plus
        // "/mobile/platform/users/logout" is returned.
        return getBaseUrl() + AUTH_LOGOUT_URL;
    }

    @Override
    public String getLoginURL() {
        return getBaseUrl() + AUTH_LOGIN_URL;
    }




}
