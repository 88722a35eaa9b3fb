/*
 * Sets an OkHttp builder's TLS to an SSLContext built on the platform default trust manager, and
 * keeps that trust manager in a field.
 */
package superv.network;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SslConfigurator {

  public X509TrustManager trustManager;

  public void configureSsl(OkHttpClient.Builder builder) {
    SSLSocketFactory sslSocketFactory = null;
    try {
      // 使用系统默认的证书校验
      TrustManagerFactory trustManagerFactory =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the system's default CA certificates.
      trustManagerFactory.init((KeyStore) null);
      trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
      SSLContext sc = SSLContext.getInstance("TLS");
      sc.init(null, new TrustManager[] {trustManager}, new SecureRandom());
      sslSocketFactory = sc.getSocketFactory();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The socket factory and the trust manager given with it come from the same setup, so OkHttp
    // checks certificates with the manager the context was built on.
    builder.sslSocketFactory(sslSocketFactory, trustManager);
  }
}
