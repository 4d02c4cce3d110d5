/*
 * Wraps the platform's default X.509 trust manager, taken from a TrustManagerFactory that is
 * initialised with a null key store, which selects the system default trust store. Server chains
 * go to that delegate, which throws CertificateException when it rejects one. Client chains are
 * not checked here, and the list of accepted issuers is empty.
 */
package de.lanremex;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class FallbackTrustManager implements X509TrustManager {
    public final X509TrustManager delegate;

    public FallbackTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
        tmf.init((KeyStore) null);
        this.delegate = (X509TrustManager) tmf.getTrustManagers()[0];
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String s) {}

    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        this.delegate.checkServerTrusted(x509Certificates, s);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
