/*
 * Lists the authorization schemes a config can name; OAUTH is the only one.
 */
package oracle.cloud.mobile.authorization;

/**
 * Authorization types; each names its own section of the config file.
 */
public enum AuthType
{
    OAUTH
}
