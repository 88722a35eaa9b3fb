/*
 * Shared holder for the service cache and the HTTP client factory; ServiceLocator creates the
 * instance on first use.
 */
package superv.http;

import java.util.HashMap;
import java.util.Map;

public class SuperVSingleton {
    public static SuperVSingleton instance;
    public Map<String, Object> cache = new HashMap<>();
    public HttpClientFactory factory = new HttpClientFactory();
}
