/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a 16-character key
 * string and the same fixed IV in both directions, which decryption needs in order to reverse
 * encryption. Ciphertext goes out through ByteEncoder and comes back through ByteDecoder. encrypt
 * lets cipher errors propagate as its declared exceptions, while decrypt catches everything and
 * returns null. Both print a message and return null when the key is null or not 16 characters
 * long.
 */
package com.eldevan.ebz.common.net;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	/**
	 * 加密
	 * 
	 * @param sSrc
	 * @param sKey
	 * @return
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 */
	public static String encrypt(String sSrc, String sKey)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		String dest = null;

		if (sKey == null) {
			System.out.print("Key为空null");
		}

		// 判断Key是否为16位
		else if (sKey.length() != 16) {
			System.out.print("Key长度不是16位");
		} else {
			byte[] raw = sKey.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = null;
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
			IvParameterSpec iv = new IvParameterSpec("0102030405060708"
					.getBytes());// 使用CBC模式，需要一个向量iv
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			// A null sSrc throws NullPointerException, which is not among the declared exceptions.
			byte[] encrypted = cipher.doFinal(sSrc.getBytes());
			dest = ByteEncoder.encode(encrypted);
		}
		return dest;
	}

	/**
	 * 解密
	 * 
	 * @param encrypted
	 * @param sKey
	 * @return
	 */
	public static String decrypt(String encrypted, String sKey) {
		String originalString = null;

		try {
			if (sKey == null) {
				System.out.print("Key为空null");
			}

			// 判断Key是否为16位
			else if (sKey.length() != 16) {
				System.out.print("Key长度不是16位");
			} else {
				byte[] raw = sKey.getBytes("UTF-8");
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
				IvParameterSpec iv = new IvParameterSpec("0102030405060708"
						.getBytes());
				cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
				
				// Any failure from here on, from decoding to bad padding under a wrong key, is
				// caught and leaves the result null.
				byte[] encryptedBytes = ByteDecoder.decode(encrypted);
				
				try {
				byte[] original = cipher.doFinal(encryptedBytes);
				// The bytes become a string with the platform default charset, matching
				// sSrc.getBytes() in encrypt.
				originalString = new String(original);
				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return originalString;
	}
}
