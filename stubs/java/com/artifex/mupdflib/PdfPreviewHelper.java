// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

import android.graphics.RectF;

/** One signature picture placed on the document: where it goes and the picture itself. */
public class PdfPreviewHelper {
    private String searchKey;
    private String signPicBase64;
    private SignType signType;
    private RectF[] rectFs;

    public String getSearchKey() { return searchKey; }
    public void setSearchKey(String searchKey) { this.searchKey = searchKey; }
    public void setSignPicBase64(String signPicBase64) { this.signPicBase64 = signPicBase64; }
    public SignType getSignType() { return signType; }
    public void setSignType(SignType signType) { this.signType = signType; }
    public void setRectFs(RectF[] rectFs) { this.rectFs = rectFs; }
}
