package com.eldevan.ebz.common.crypto;

import java.security.PrivateKey;

/**
 * The app's private key. None is provisioned in this build, so it stays null (and EmailPrefs,
 * which names its preference file after it, uses the file "null").
 */
public class CryptoKeys {

	public static PrivateKey privateKey;
}
