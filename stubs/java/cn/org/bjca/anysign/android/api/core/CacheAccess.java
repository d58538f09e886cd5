// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.android.api.core;

import java.util.Map;

/** Lets the cache API read and refill a SignatureAPI's pictures. */
public final class CacheAccess {
    private CacheAccess() { }
    public static Map<Integer, String> signatures(SignatureAPI api) { return api.signaturePics; }
    public static Map<Integer, String> comments(SignatureAPI api) { return api.commentPics; }
}
