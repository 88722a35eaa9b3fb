/*
 * Returns one Retrofit service per interface, built on the first request and then served from the
 * SuperVSingleton cache.
 */
package superv.network;

import superv.http.SuperVSingleton;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

  private static final Map<String, Object> serviceCache = new HashMap<>();

  public static  <T> T getService(Class<T> serviceClass, String baseUrl) {
    if (SuperVSingleton.instance == null) {
      SuperVSingleton.instance = new SuperVSingleton();
      }
    SuperVSingleton instance = SuperVSingleton.instance;
      // Logging is switched on before every lookup, so each newly built client logs full bodies.
      instance.factory.setLogEnabled(true);

    // Keyed by class name only, so a later call with a different baseUrl gets the service built
    // for the first one.
    Object service = instance.cache.get(serviceClass.getName());
      if (service == null) {
      service = instance.factory.createRetrofitBuilder(baseUrl).build().create(serviceClass);
        instance.cache.put(serviceClass.getName(), service);
      }
      return (T) service;
  }
}
