// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

public class SignResult {
    public int signIndex;
    public SignatureType signType;
    public Bitmap signature;
}
