/*
 * Checks that the installed package is signed with the expected certificate. publicKeySha1 reads
 * the first signing certificate, hashes its encoded public key with SHA1 and renders lowercase
 * hex. isSafe compares that text to the stored digest and shows a non-cancelable alert on
 * mismatch. check repeats the test and discards the result, so its caller only ever sees the
 * dialog.
 */
package com.ralvolio.defense;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ralvolio.dialog.DialogHelper;

import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;

/**
 * 安装包安全检查：签名证书公钥的 SHA1 须与发布证书一致，否则提示卸载
 */
public class SecurityChecker {
    /**
     * Compared with equals against the output of publicKeySha1, so it must be written as lowercase
     * hex to match.
     */
    private static final String RELEASE_KEY_SHA1 = "5df5a8fc115fcecb0ab03f7b624f18f171f60720";

    /**
     * 签名一致时返回 true；不一致（或读不到签名）时弹出提示并返回 false
     */
    public static boolean isSafe(Activity activity) {
        // The constant goes first in equals, so a null from publicKeySha1 (no signatures, or any
        // exception) counts as a mismatch instead of throwing.
        if (RELEASE_KEY_SHA1.equals(publicKeySha1(activity))) {
            return true;
        }
        DialogHelper.showAlert(activity, "您安装的程序不正确，请尽快卸载，并到官方下载正确的apk", null);
        return false;
    }

    /**
     * 回到界面时再查一次
     */
    public static void check(Activity activity) {
        isSafe(activity);
    }

    /**
     * Returns null when there are no signatures or when any step throws; when several signatures
     * exist, only signatures[0] is hashed.
     */
    static String publicKeySha1(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X509")
                    .generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()));
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert.getPublicKey().getEncoded());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff widens to 0..255, so negative bytes print as two digits; for example,
                // byte -1 becomes ff and not ffffffff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
