/*
 * Returns one Retrofit service proxy per interface, creating it with the given base URL on the
 * first request and caching it by class name in the shared ServiceRegistry.
 */
package network.client;

import java.util.HashMap;
import java.util.Map;

import net.beldelix.ServiceRegistry;

public class ServiceLocator {
    private static Map<String, Object> services = new HashMap();

    public ServiceLocator() {
    }

    public static <T> T getService(Class<T> serviceClass, String baseUrl) {
        if (ServiceRegistry.instance == null) {
            ServiceRegistry.instance = new ServiceRegistry();
        }
        ServiceRegistry registry = ServiceRegistry.instance;
        registry.factory.setDebugMode(true);
        Object service = registry.services.get(serviceClass.getName());
        // Later calls for the same interface return the cached proxy even when baseUrl differs.
        if (service == null) {
            service = registry.factory.createRetrofit(baseUrl).build().create(serviceClass);
            registry.services.put(serviceClass.getName(), service);
        }
        return (T) service;
    }
}
