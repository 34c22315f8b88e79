/*
 * A service proxy's initConcreteConfig returns one of these, its own reading of the backend's
 * OAuth, login and logout settings.
 */
package oracle.cloud.mobile.config;

/**
 * The settings a service proxy reads from the mobile backend's configuration.
 */
public interface IConfig
{
    AnalyticsBaseConfig getAnalyticsBaseConfig();

    String getOAuthEndPoint();

    String getAnonToken();

    String getMobileBackendID();

    String getIdentityDomain();

    String getLogoutURL();

    String getLoginURL();
}
