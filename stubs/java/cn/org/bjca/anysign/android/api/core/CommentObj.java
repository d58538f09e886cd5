// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

/** One hand-written comment (a sentence the signer copies) the document asks for. */
public class CommentObj {
    public final int index;
    public final SignRule signRule;
    public final Signer signer;
    public CommentInputType mass_dlg_type;
    public int mass_words_in_single_line;
    public String commitment;
    public int mass_word_height;
    public int mass_word_width;
    public boolean nessesary;
    public boolean antialias;
    public int penSize;

    public CommentObj(int index, SignRule signRule, Signer signer) {
        this.index = index;
        this.signRule = signRule;
        this.signer = signer;
    }
}
