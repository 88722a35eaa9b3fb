/*
 * Builds an OkHttp client whose TLS layer trusts only the certificates read from a PEM asset
 * bundled with the app. The constructor opens the asset and passes the stream to
 * trustManagerForCertificates. That method parses every certificate into a fresh in-memory key
 * store and derives one X.509 trust manager from it. The constructor then wraps that manager in a
 * TLS SSLContext and gives both the socket factory and the manager to the OkHttp builder.
 * getInstance returns the client built once in the constructor.
 */
package com.jaltalor.httpcore.wrapper.glide;

import android.content.Context;

import common.util.text.builder.LogBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class HTTPSUtils {

    public Context mContext;
    /**
     * Set only by the constructor; it stays null if the asset cannot be opened or read, because
     * that IOException is caught and printed.
     */
    public OkHttpClient client;

    public HTTPSUtils(Context context){
        mContext = context;
        try {
            // 我们默认的pem证书放置位置是assets根目录下，可以自己根据实际自行修改。
            InputStream certificate = mContext.getAssets().open("miroria.com.pem");
            X509TrustManager trustManager = null;
            try {
                trustManager = trustManagerForCertificates(certificate);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean the context offers no client certificate, and a null
                // SecureRandom selects the default source; server chains are checked only against
                // the custom trust manager.
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                client = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory,trustManager).build();
            } catch (GeneralSecurityException e) {
                // Security setup failures are rethrown unchecked, so construction fails instead of
                // leaving client null.
                throw new RuntimeException(e);
            } finally {
                // Runs whether or not the trust setup succeeded; an IOException from close is
                // handled by the outer catch.
                certificate.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private KeyStore newEmptyKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initialises an empty store, which must happen before
            // entries can be added. With no stream no IOException is expected, so one is turned
            // into an AssertionError.
            keyStore.load(null, password);
            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private X509TrustManager trustManagerForCertificates(InputStream in) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        // Reads all certificates in the stream, so a PEM holding a chain yields several entries.
        Collection<? extends Certificate> certificates = factory.generateCertificates(in);

        if(certificates.isEmpty()){
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        } else {
            char[] password = "password".toCharArray();
            KeyStore keyStore = newEmptyKeyStore(password);
            int index = 0;
            for (Certificate certificate : certificates){
                // Aliases come from a running index, so each certificate gets a distinct one; two
                // certificates become "0" and "1".
                keyStore.setCertificateEntry(Integer.toString(index++), certificate);
            }

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] managers = trustManagerFactory.getTrustManagers();

            // The default factory is expected to return exactly one X509TrustManager; any other
            // result is reported with the array contents.
            if(managers.length != 1 || !(managers[0] instanceof X509TrustManager)){
                throw new IllegalStateException(LogBuilder.newBuilder("Unexpected default trust managers:").append(Arrays.toString(managers)).toString());
            } else {
                return (X509TrustManager) managers[0];
            }
        }
    }

    public OkHttpClient getInstance(){
        return client;
    }
}
