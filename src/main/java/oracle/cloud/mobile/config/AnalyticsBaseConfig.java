package oracle.cloud.mobile.config;

/**
 * The analytics part of a configuration. The notifications module has none.
 */
public class AnalyticsBaseConfig
{
}
