/*
 * Keeps the headers that authorize calls to the mobile backend, and an empty map means not yet
 * authorized. authenticateAnonymous fills the map from the config's anonymousKey and
 * mobileBackendId. Callers take a copy through getHTTPHeaders to send with each request. Every
 * read and write of the map happens under the agent's lock, so a reader never sees the two headers
 * half written.
 */
package oracle.cloud.mobile.authorization;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Holds the mobile backend's authorization and the HTTP headers that carry it.
 * The mobile backend creates one agent.
 */
public class AuthorizationAgent
{
    static final String BACKEND_ID_HEADER = "Mobile-Backend-ID";

    private final BaseConfig config;
    private final Map<String, String> headers = new HashMap<>();

    public AuthorizationAgent(BaseConfig config)
    {
        this.config = config;
    }

    public synchronized boolean isAuthorized()
    {
        // Any stored header counts as authorized; nothing checks the key's value or whether the
        // backend accepts it.
        return !headers.isEmpty();
    }

    /**
     * A copy of the headers, so that callers may add their own to it.
     */
    public synchronized Map<String, String> getHTTPHeaders()
    {
        return new HashMap<>(headers);
    }

    /**
     * Authorizes with the config's anonymous key as Basic credentials, plus the backend id.
     * Without a key the callback gets an exception and the agent stays unauthorized.
     */
    public void authenticateAnonymous(Context context, AuthorizationCallback callback)
    {
        String anonymousKey = config.getParser().getString("anonymousKey");
        if (TextUtils.isEmpty(anonymousKey)) {
            callback.onCompletion(new ServiceProxyException("No anonymousKey in the config."));
            return;
        }
        synchronized (this) {
            headers.put("Authorization", "Basic " + anonymousKey);
            headers.put(BACKEND_ID_HEADER, config.getParser().getString("mobileBackendId"));
        }
        // The callback runs after the lock is released, on the caller's thread, so it may call
        // back into the agent.
        callback.onCompletion(null);
    }
}
