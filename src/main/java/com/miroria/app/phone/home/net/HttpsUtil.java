/*
 * Builds OkHttp TLS settings whose certificate checks are delegated to the platform's default X509
 * trust manager. createSslSocketFactory makes a fresh trust manager, stores it in the trustManager
 * field and wraps it in a TLS SSLContext. getTrustAllClient and setTrustAllClient pass that
 * factory and the stored manager to OkHttp, with a hostname verifier that defers to the default
 * HttpsURLConnection verifier.
 */
package com.miroria.app.phone.home.net;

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

public class HttpsUtil {


    public MyTrustManager trustManager;

    private class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

    /**
     * Takes the first X509TrustManager from a factory initialised with a null KeyStore, which
     * loads the system's default trust anchors. A failure to init, or the lack of any X509
     * manager, ends in IllegalStateException.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    public class MyTrustManager implements X509TrustManager {
        /**
         * Set during construction, so a failed platform lookup surfaces from new MyTrustManager().
         */
        private final X509TrustManager platformManager = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            platformManager.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            platformManager.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformManager.getAcceptedIssuers();
        }
    }

    public final SSLSocketFactory createSslSocketFactory() {
        SSLContext sc = null;
        SSLSocketFactory ssfFactory = null;
        try {
            trustManager = new MyTrustManager ();
            sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    public OkHttpClient getTrustAllClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Java evaluates arguments left to right, so createSslSocketFactory() runs and assigns
        // trustManager before the field is read as the second argument. Reordering them would pass
        // a stale or null manager.
        builder.sslSocketFactory(createSslSocketFactory(), trustManager).hostnameVerifier(new TrustAllHostnameVerifier());
        return builder.build();
    }

    public void setTrustAllClient(OkHttpClient.Builder builder){
        builder.sslSocketFactory(createSslSocketFactory(), trustManager).hostnameVerifier(new TrustAllHostnameVerifier());
    }
}
