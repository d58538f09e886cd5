// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.android.api.core;

/** Where a signature goes in the document: next to a key word. */
public class SignRule {
    public enum SignRuleType { TYPE_KEY_WORD, TYPE_XYZ, TYPE_SERVER }

    public static class KWRule {
        public enum SigAlignMethod { overlap, to_left_of_keyword, to_right_of_keyword, below_keyword, above_keyword }

        public final String keyword;
        public SigAlignMethod alignMethod;
        public int offsetX;
        public int offsetY;
        public int pageNo;
        public int kwIndex;
        public int sigWidthOrOffset;

        public KWRule(String keyword, SigAlignMethod alignMethod, int offset, int pageNo, int kwIndex) {
            this.keyword = keyword;
            this.alignMethod = alignMethod;
            this.sigWidthOrOffset = offset;
            this.pageNo = pageNo;
            this.kwIndex = kwIndex;
        }

        public KWRule(String keyword, int offsetX, int offsetY, int pageNo, int kwIndex) {
            this.keyword = keyword;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.pageNo = pageNo;
            this.kwIndex = kwIndex;
        }
    }

    public final SignRuleType type;
    private KWRule kwRule;

    private SignRule(SignRuleType type) { this.type = type; }

    public static SignRule getInstance(SignRuleType type) { return new SignRule(type); }

    public void setKWRule(KWRule rule) { kwRule = rule; }
}
