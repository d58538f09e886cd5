package com.telnevio.angelia.core;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllSsl {

    public static SSLSocketFactory getTrustAllSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // 创建一个不验证证书链的信任管理器
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                // 不进行客户端证书验证，直接信任所有
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                // 不进行服务器端证书验证，直接信任所有
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // 返回受信任的证书链，这里返回空数组
                return new X509Certificate[0];
            }
        };

        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

        return sslContext.getSocketFactory();
    }
}
