/*
 * Supplies the X509 trust manager that TlsSocketFactory installs in its TLS context, passing every
 * client and server certificate check, and the accepted-issuer list, to the platform's default
 * X509 trust manager.
 */
package com.drataza.lvmediaplayer;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    final HttpClientUtil.TlsSocketFactory sslSocketFactory;
    // the platform's default trust manager, all checks are delegated to it
    private final X509TrustManager systemTrustManager;

    TrustAllManager(final HttpClientUtil.TlsSocketFactory sslSocketFactory) throws NoSuchAlgorithmException, KeyStoreException {
        super();
        this.sslSocketFactory = sslSocketFactory;
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager the factory returns is used; any others are ignored.
        for (final TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (null == found) {
            // Thrown as KeyStoreException so it leaves through TlsSocketFactory's constructor,
            // where initSslFactory catches it and returns false.
            throw new KeyStoreException("No X509TrustManager available");
        }
        this.systemTrustManager = found;
    }

    @Override
    public final void checkClientTrusted(
            final X509Certificate[] chain, final String authType)
            throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(
            final X509Certificate[] chain, final String authType)
            throws CertificateException {
        // A CertificateException from the platform manager propagates unchanged and fails the TLS
        // handshake.
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
