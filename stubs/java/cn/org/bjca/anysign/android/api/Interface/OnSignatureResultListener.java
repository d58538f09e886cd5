// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import java.util.List;

public interface OnSignatureResultListener {
    void onSignResult(List<SignResult> signResults);
    void onCancel(int signIndex, SignatureType signatureType);
    void onDismiss(int signIndex, SignatureType signatureType);
}
