package com.eldevan.ebz.common.cert;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Client certificate for the pages that ask for one: loadCertificate reads the PKCS#12 store
 * "client.p12" from the assets and keeps its first key entry's private key and chain. The app
 * ships no such store; then loadCertificate throws and the fields keep their old values.
 */
public class CertificateHelper {

	public static final String STORE_ASSET = "client.p12";

	public static X509Certificate[] certificateChain;

	public static PrivateKey clientPrivateKey;

	public static void loadCertificate(Context context) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		InputStream in = context.getAssets().open(STORE_ASSET);
		try {
			store.load(in, new char[0]);
		} finally {
			in.close();
		}
		Enumeration<String> aliases = store.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			if (store.isKeyEntry(alias)) {
				Certificate[] chain = store.getCertificateChain(alias);
				X509Certificate[] x509 = new X509Certificate[chain.length];
				for (int i = 0; i < chain.length; i++) {
					x509[i] = (X509Certificate) chain[i];
				}
				clientPrivateKey = (PrivateKey) store.getKey(alias, new char[0]);
				certificateChain = x509;
				return;
			}
		}
		throw new java.security.KeyStoreException("no key entry in " + STORE_ASSET);
	}
}
