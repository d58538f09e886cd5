/*
 * Builds a TLS 1.2 socket factory whose server certificate checks use the platform's default trust
 * store, because initializing the trust manager factory with a null key store selects the system's
 * default certificate authorities.
 */
package com.telnevio.angelia.core;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllSsl {

    public static SSLSocketFactory getTrustAllSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // 用系统默认的信任管理器验证服务器证书链
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A key store failure is rethrown as KeyManagementException, so callers handle only the
        // two checked exceptions declared by the method.
        try {
            tmf.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new KeyManagementException(e);
        }

        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        // The null key manager array means no client certificate is offered, and a fresh
        // SecureRandom seeds the context.
        sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

        return sslContext.getSocketFactory();
    }
}
