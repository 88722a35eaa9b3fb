/*
 * Holds the API base URL, read once at class load from the evtaria.api.url system property or its
 * default.
 */
package evtaria.api;

/**
 * Api网络请求基础路径
 */
public class ApiConfig {

    public  static String baseUrl= System.getProperty("evtaria.api.url", "https://api.ximalaya.com");
}
