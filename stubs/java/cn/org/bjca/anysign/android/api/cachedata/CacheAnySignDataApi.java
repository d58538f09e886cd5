// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.android.api.cachedata;

import cn.org.bjca.anysign.android.api.core.CacheAccess;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;

import com.artifex.mupdflib.PdfPreviewHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/** Saves a SignatureAPI's pictures with the preview list, and restores them into a fresh one. */
public class CacheAnySignDataApi {
    private static final class Pics {
        Map<Integer, String> signatures;
        Map<Integer, String> comments;
    }

    private final SignatureAPI api;

    public CacheAnySignDataApi(SignatureAPI api) { this.api = api; }

    public String saveCacheAnySignData(String businessId, String templateId, List<PdfPreviewHelper> list) {
        Gson gson = new Gson();
        Pics pics = new Pics();
        pics.signatures = CacheAccess.signatures(api);
        pics.comments = CacheAccess.comments(api);
        CacheAnySignData data = new CacheAnySignData();
        data.setEncodeCacheData(gson.toJson(pics));
        data.setPdfPreviewDataList(list);
        return gson.toJson(data);
    }

    /** Puts back the pictures of data's encoded part; data the stand-in did not write restores none. */
    public void restoreCacheAnySignData(String businessId, String templateId, CacheAnySignData data) {
        if (data == null || data.getEncodeCacheData() == null) return;
        Pics pics;
        try {
            pics = new Gson().fromJson(data.getEncodeCacheData(), new TypeToken<Pics>() { }.getType());
        } catch (JsonSyntaxException | IllegalStateException e) {
            return;
        }
        if (pics == null) return;
        if (pics.signatures != null) CacheAccess.signatures(api).putAll(pics.signatures);
        if (pics.comments != null) CacheAccess.comments(api).putAll(pics.comments);
    }
}
