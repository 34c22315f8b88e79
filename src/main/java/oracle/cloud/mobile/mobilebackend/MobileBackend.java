/*
 * Owns one backend's config and the AuthorizationAgent built from it, and hands out service
 * proxies lazily. The first request for a proxy class creates it by reflection, links it back to
 * this backend and caches it, so later requests get the same instance. The lock on getServiceProxy
 * keeps two threads from creating two proxies of one class.
 */
package oracle.cloud.mobile.mobilebackend;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.mobile.authorization.AuthorizationAgent;
import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * One mobile backend: its configuration, its authorization agent, and one service proxy per class.
 */
public class MobileBackend
{
    private final BaseConfig config;
    private final AuthorizationAgent authorization;
    private final Map<Class<?>, ServiceProxy> serviceProxies = new HashMap<>();

    MobileBackend(BaseConfig config)
    {
        this.config = config;
        this.authorization = new AuthorizationAgent(config);
    }

    public BaseConfig getConfig()
    {
        return config;
    }

    public AuthorizationAgent getAuthorization()
    {
        return authorization;
    }

    public synchronized ServiceProxy getServiceProxy(Class<? extends ServiceProxy> proxyClass) throws ServiceProxyException
    {
        ServiceProxy proxy = serviceProxies.get(proxyClass);
        if (proxy == null) {
            try {
                // Needs a no-argument constructor this code can reach; if it is missing, not
                // accessible or throws, a ServiceProxyException naming the class results.
                proxy = proxyClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new ServiceProxyException("Can't create " + proxyClass.getName() + ": " + e);
            }
            proxy.mobileBackend = this;
            serviceProxies.put(proxyClass, proxy);
        }
        return proxy;
    }
}
