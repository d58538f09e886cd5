// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.android.api.core;

/** The document being signed: its type, bytes and business number. */
public class OriginalContent {
    public final int contentType;
    public final byte[] content;
    public final String businessId;

    public OriginalContent(int contentType, byte[] content, String businessId) {
        this.contentType = contentType;
        this.content = content;
        this.businessId = businessId;
    }
}
