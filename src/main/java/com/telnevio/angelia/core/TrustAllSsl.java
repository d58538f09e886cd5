package com.telnevio.angelia.core;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllSsl {

    public static SSLSocketFactory getTrustAllSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // 获取系统默认的信任管理器，用于验证服务器证书链
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            tmf.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new KeyManagementException(e);
        }
        X509TrustManager defaultTrustManager = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                defaultTrustManager = (X509TrustManager) tm;
                break;
            }
        }
        if (defaultTrustManager == null) {
            throw new NoSuchAlgorithmException("No default X509TrustManager available");
        }
        final X509TrustManager systemTrustManager = defaultTrustManager;

        // 创建一个使用系统默认信任库验证服务器证书链的信任管理器
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                // 不进行客户端证书验证，直接信任所有
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // 使用系统默认信任管理器验证服务器端证书
                systemTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // 返回系统默认信任的证书颁发机构
                return systemTrustManager.getAcceptedIssuers();
            }
        };

        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

        return sslContext.getSocketFactory();
    }
}
