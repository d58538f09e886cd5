/*
 * Checks the app's own signing certificate against a fixed expected value. It reads the first
 * signature from the package info and parses it as an X.509 certificate. It then hashes the
 * certificate's encoded public key with SHA-1 and compares the lowercase hex digest to a constant
 * string. On a match it returns true. Otherwise it shows a confirmation dialog on the first
 * activity in StartingActivity.activityStack and returns false.
 */
package com.eldevan.ebz.defense.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.welcome.StartingActivity;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureVerifier {

	public static boolean verifySignature(Context context) {
		PackageManager pkgMgr = context.getPackageManager();
		String packagename = context.getPackageName();
		// 程序包信息
		PackageInfo sys = null;
		try {
			sys = pkgMgr.getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Only the first signature is read, so an app signed with several certificates is judged
		// by that one alone.
		byte[] cert = sys.signatures[0].toByteArray();
		// 输入流
		ByteArrayInputStream input = new ByteArrayInputStream(cert);

		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		X509Certificate c = null;
		try {
			c = (X509Certificate) cf.generateCertificate(input);
		} catch (CertificateException e) {
			e.printStackTrace();
		}

		try {
			String pubKey = "5df5a8fc115fcecb0ab03f7b624f18f171f60720";
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// The public key is hashed rather than the whole certificate, so the check depends
			// only on the key pair and not on other certificate fields.
			byte[] publicKey = md.digest(c.getPublicKey().getEncoded());
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < publicKey.length; i++) {
				// Masking with 0xFF maps the signed byte to 0–255. Without it, byte -1 would
				// format as "ffffffff" instead of "ff". A byte such as 0x0a formats as "a", and
				// the next check pads it to "0a", so each byte adds exactly two characters and
				// SHA-1's 20 bytes give 40 hex digits.
				String appendString = Integer.toHexString(0xFF & publicKey[i]);
				if (appendString.length() == 1) {
					hexString.append("0");
				}
				hexString.append(appendString);
			}
			String result = hexString.toString();
			// The comparison is case-sensitive, and Integer.toHexString produces lowercase digits,
			// so the expected string must be lowercase to ever match.
			if(!pubKey.equals(result))
			{
				// The dialog is attached to the first entry of activityStack, so that stack must
				// hold at least one activity whenever this check runs.
				DialogHelper.showConfirmDialog(StartingActivity.activityStack.get(0), "您安装的程序不正确，请尽快卸载，并到官方下载正确的apk", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			}
			else
			{
				return true;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	
		// Reached when the digest differs from the expected value or when the SHA1 algorithm is
		// unavailable.
		return false;
	}
	
}
