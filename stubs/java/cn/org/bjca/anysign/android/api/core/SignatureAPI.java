// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the signatures and comments a document asks for. There is no signature pad: the dialogs
 * show nothing and report nothing, so the only pictures it holds are those handed in (addCommentPic)
 * or restored from a cache. The request it builds is plain JSON of those pictures, not BJCA's
 * encrypted package.
 */
public class SignatureAPI {
    /** isReadyToGen: a necessary signature or comment has no picture. */
    public static final int ERR_MISSING = 0x10;
    /** isReadyToGen: no document was set. */
    public static final int ERR_NO_CONTENT = 0x11;

    private final Context context;
    private String channel;
    private OriginalContent content;
    private final List<SignatureObj> signatures = new ArrayList<SignatureObj>();
    private final List<CommentObj> comments = new ArrayList<CommentObj>();
    final Map<Integer, String> signaturePics = new LinkedHashMap<Integer, String>();
    final Map<Integer, String> commentPics = new LinkedHashMap<Integer, String>();
    private OnSignatureResultListener signatureListener;
    private OnSignatureResultListener signListener;
    private OnSignatureResultListener commentPicListener;

    public SignatureAPI(Context context) { this.context = context; }

    public void setChannel(String channel) { this.channel = channel; }
    public void setOrigialContent(OriginalContent content) { this.content = content; }
    public void addSignatureObj(SignatureObj obj) { signatures.add(obj); }
    public void addCommentObj(CommentObj obj) { comments.add(obj); }
    /** A comment picture (Base64 PNG) the app already holds for comment index. */
    public void addCommentPic(int index, String picBase64) { commentPics.put(index, picBase64); }

    public void setOnSignatureResultListener(OnSignatureResultListener l) { signatureListener = l; }
    public void setOnSignResultListener(OnSignatureResultListener l) { signListener = l; }
    public void setOnCommentPicResultListener(OnSignatureResultListener l) { commentPicListener = l; }

    /** No pad to write on: nothing is shown and no result is reported. */
    public void showSignatureDialog(int index) { }
    public void showCommentDialog(int index) { }

    public int isReadyToGen() {
        if (content == null) return ERR_NO_CONTENT;
        for (SignatureObj s : signatures)
            if (s.nessesary && !signaturePics.containsKey(s.index)) return ERR_MISSING;
        for (CommentObj c : comments)
            if (c.nessesary && !commentPics.containsKey(c.index)) return ERR_MISSING;
        return 0;
    }

    /** The pictures held, with the document's number, as JSON; null when not ready. */
    public Object genSignRequest() {
        if (isReadyToGen() != 0) return null;
        Map<String, Object> req = new LinkedHashMap<String, Object>();
        req.put("channel", channel);
        req.put("businessId", content.businessId);
        req.put("signatures", signaturePics);
        req.put("comments", commentPics);
        return new Gson().toJson(req);
    }
}
