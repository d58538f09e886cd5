// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.android.api.cachedata;

import com.artifex.mupdflib.PdfPreviewHelper;

import java.util.List;

/** A saved signing session: the library's encoded data and the pictures placed on the document. */
public class CacheAnySignData {
    private String encodeCacheData;
    private List<PdfPreviewHelper> pdfPreviewDataList;

    public String getEncodeCacheData() { return encodeCacheData; }
    public void setEncodeCacheData(String encodeCacheData) { this.encodeCacheData = encodeCacheData; }
    public List<PdfPreviewHelper> getPdfPreviewDataList() { return pdfPreviewDataList; }
    public void setPdfPreviewDataList(List<PdfPreviewHelper> list) { this.pdfPreviewDataList = list; }
}
