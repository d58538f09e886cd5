/*
 * Implements FingerprintHelper on the support library's FingerprintManagerCompat and acts as its
 * own authentication callback, forwarding results to a single FingerprintAuthCallback. A caller
 * sets the callback, then calls startAuthentication; stopAuthentication cancels the current
 * attempt and drops the callback. getSupportStatus reports readiness as 0 (ready) or a code from 1
 * to 5. Failures are forwarded with errors offset by 100, a non-matching finger as -1, and help
 * codes unchanged.
 */
package com.ralvolio.fingerprint;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * 6.0 以上
 */

public class Fingerprint6Helper extends FingerprintManagerCompat.AuthenticationCallback
		implements FingerprintHelper {

	private FingerprintManagerCompat fingerprintManager = null;
	private CancellationSignal cancellationSignal = null;
	private FingerprintAuthCallback callback;
	private KeyguardManager keyguardManager = null;

	public Fingerprint6Helper(Context context) throws NoClassDefFoundError, ClassNotFoundException {
  // 判断有没有import 这个
		Class.forName("android.support.v4.hardware.fingerprint.FingerprintManagerCompat");
		fingerprintManager = FingerprintManagerCompat.from(context);
		keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
	}

	@Override
	public int getSupportStatus(Context context) {
		if (fingerprintManager == null) {
			return 1;
		} else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
				!= PackageManager.PERMISSION_GRANTED) {
			return 2;
		} else if (!fingerprintManager.isHardwareDetected()) {
			return 3;
		} else if (!keyguardManager.isKeyguardSecure()) {
  // 判断锁屏密码有没有设置
			return 4;
		} else if (!fingerprintManager.hasEnrolledFingerprints()) {
			return 5;
		}
		return 0;
	}

	@Override
	public void setCallback(FingerprintAuthCallback callback) {
		this.callback = callback;
	}

	@Override
	public void startAuthentication() throws SecurityException{
  // 初始化信号
		cancellationSignal = new CancellationSignal();
  // 验证
		fingerprintManager.authenticate(null, 0, cancellationSignal, this,
				null);
	}
	@Override
	public void stopAuthentication() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
		callback = null;
	}

	@Override
	public KeyguardManager getKeyguardManager(){
		return keyguardManager;
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
		super.onAuthenticationSucceeded(result);
		// The callback must be set before startAuthentication, because it is invoked here without
		// a null check.
		callback.onFingerprintSuccess();
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {
		super.onAuthenticationError(errMsgId, errString);
		// 验证被取消时不回调
		if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
			// Adding 100 separates errors from mismatch (-1) and help codes; for example, error 7
			// arrives as 107.
			callback.onFingerprintFailure(errMsgId + 100, errString);
		}
	}

	@Override
	public void onAuthenticationFailed() {
		super.onAuthenticationFailed();
		// -1 marks a read that did not match any enrolled finger.
		callback.onFingerprintFailure(-1, "指纹不匹配");
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
		super.onAuthenticationHelp(helpMsgId, helpString);
		// Help messages travel through the failure path with their raw id.
		callback.onFingerprintFailure(helpMsgId, helpString);
	}

}
