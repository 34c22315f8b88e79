/*
 * AuthorizationAgent.authenticateAnonymous calls it exactly once, on the calling thread, before
 * returning.
 */
package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Told when an authentication ends: with null on success, else with the reason.
 */
public interface AuthorizationCallback
{
    void onCompletion(ServiceProxyException exception);
}
