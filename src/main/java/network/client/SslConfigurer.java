/*
 * Configures an OkHttp builder for TLS using the platform's default certificate and hostname
 * checks. configure builds a TLS SSLContext around a SystemTrustManager, which forwards each check
 * to the first trust manager of the default TrustManagerFactory. It passes both the socket factory
 * and that trust manager to the builder, then installs a hostname verifier that defers to the
 * HttpsURLConnection default.
 */
package network.client;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SslConfigurer {
    /**
     * Kept in a field so that the instance given to the SSLContext is the same one handed to
     * sslSocketFactory.
     */
    public SslConfigurer.SystemTrustManager trustManager;

    public SslConfigurer() {
    }

    public void configure(OkHttpClient.Builder builder) {
        SSLSocketFactory ssf = null;

        try {
            this.trustManager = new SslConfigurer.SystemTrustManager();
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered during the handshake.
            ctx.init(null, new TrustManager[]{this.trustManager}, new SecureRandom());
            ssf = ctx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.sslSocketFactory(ssf, this.trustManager);
        builder.hostnameVerifier(new SslConfigurer.SystemHostnameVerifier());
    }

    // Uses the platform's default hostname checks.
    private class SystemHostnameVerifier implements HostnameVerifier {
        private SystemHostnameVerifier() {
        }

        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

    // Delegates to the platform's default certificate validation.
    public class SystemTrustManager implements X509TrustManager {
        private final X509TrustManager delegate;

        public SystemTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system's default trusted
            // certificate authorities.
            factory.init((KeyStore) null);
            // Takes the first trust manager the factory returns and casts it to X509TrustManager.
            delegate = (X509TrustManager) factory.getTrustManagers()[0];
        }

        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            delegate.checkClientTrusted(x509Certificates, s);
        }

        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            delegate.checkServerTrusted(x509Certificates, s);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }
}
