/*
 * Round-trips Chinese and ASCII text through CryptoUtil's AES under a 16-character key and checks
 * that the Base64 codec pair gives the ciphertext back unchanged. It also checks that a key of
 * another length, or a null key, makes encrypt and decrypt return null.
 */
package com.eldevan.ebz.common.net;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AES text the app keeps and sends (Base64 of AES/CBC under a 16-character key). */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

	private static final String KEY = "0123456789abcdef";

	@Test
	public void decryptsWhatItEncryptedOnlyUnderTheSameKey() throws Exception {
		String sealed = CryptoUtil.encrypt("登录密码pw1", KEY);
		assertNotEquals("登录密码pw1", sealed);
		assertEquals(sealed, ByteEncoder.encode(ByteDecoder.decode(sealed)));
		assertEquals("登录密码pw1", CryptoUtil.decrypt(sealed, KEY));
		// Under another 16-character key, decryption only has to avoid giving back the plain text;
		// garbage or null both pass.
		assertNotEquals("登录密码pw1", CryptoUtil.decrypt(sealed, "fedcba9876543210"));
	}

	@Test
	public void aKeyThatIsNotSixteenCharactersGivesNothing() throws Exception {
		assertNull(CryptoUtil.encrypt("x", "short"));
		assertNull(CryptoUtil.decrypt("AAAA", null));
	}
}
