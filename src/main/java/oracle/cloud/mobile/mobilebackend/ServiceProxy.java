/*
 * Base for service clients; mobileBackend is set by MobileBackend.getServiceProxy only after
 * construction, so it is still null inside a subclass constructor.
 */
package oracle.cloud.mobile.mobilebackend;

import oracle.cloud.mobile.config.IConfig;

/**
 * A client of one mobile backend service. MobileBackend.getServiceProxy creates it and gives it
 * its backend.
 */
public abstract class ServiceProxy
{
    MobileBackend mobileBackend;

    public MobileBackend getMobileBackend()
    {
        return mobileBackend;
    }

    /**
     * The service's own view of the backend's configuration.
     */
    protected abstract IConfig initConcreteConfig();
}
