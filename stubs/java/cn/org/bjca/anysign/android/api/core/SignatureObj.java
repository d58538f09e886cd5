// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.android.api.core;

/** One hand signature the document asks for. */
public class SignatureObj {
    public final int index;
    public final SignRule signRule;
    public final Signer signer;
    public boolean antialias;
    public float single_height;
    public float single_width;
    public boolean nessesary;
    public String signName;

    public SignatureObj(int index, SignRule signRule, Signer signer) {
        this.index = index;
        this.signRule = signRule;
        this.signer = signer;
    }
}
