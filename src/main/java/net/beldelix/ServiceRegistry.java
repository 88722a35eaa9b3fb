/*
 * Cache of created services keyed by class name, plus the RetrofitFactory that creates them;
 * ServiceLocator creates the shared instance on demand.
 */
package net.beldelix;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    public static ServiceRegistry instance;
    public Map<String, Object> services;
    public RetrofitFactory factory;

    public ServiceRegistry() {
        this.services = new HashMap();
        this.factory = new RetrofitFactory();
    }

}
