/*
 * Stand-in for the OCR and face modules' servers, which can't be had: the image server that the
 * app's config names as "OcrUrl" (the stand-in sets it to its own address at start) with the
 * capture pages that com.dalravex.dalravex.Scan opens there, in their plainest working form, and
 * the upload their pages and the single-picture screen post to; the download of what was uploaded
 * (the setting "ebz.download.server"); the documents the e-sign modules download; the cloud card
 * recognition and the face check. Answers are the modules' {"rtncode","rtninfo","errmsg"}
 * (rtncode 0: done). The recognition and face engines are not rebuilt: recognising a card and
 * checking a face are refused.
 */
package com.eldevan.ebz.backend;

import static com.eldevan.ebz.backend.UserApi.map;

import com.eldevan.ebz.backend.StandInServer.Call;
import com.eldevan.ebz.backend.StandInServer.Fail;
import com.eldevan.ebz.backend.StandInServer.Handler;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OcrApi {

    static final String PAGES = "cims-viewcapture-e/";
    static final String UPLOAD = PAGES + "upload.do";
    static final String RECOGNIZE = PAGES + "recognize.do";
    static final String DOWNLOAD = "cims-resapi/download/download.do";
    static final String PDF = "cims-resapi/download/pdf.do";

    private OcrApi() {
    }

    /** Points the config's OCR address at this server: host, port and path, as Scan puts it after "http://". */
    @SuppressWarnings("unchecked")
    static void pointAt(Store store, String baseUrl) {
        ((Map<String, Object>) store.config.get("levelAmount")).put("OcrUrl", baseUrl.replaceFirst("^http://", ""));
    }

    static void register(Map<String, Handler> r) {
        // each page: its buttons call WebActivity's captureScan, its functions take what the screens hand back
        r.put(PAGES + "toEtbCard.do", c -> page(c, "身份证识别",
                "<button onclick=\"captureScan.idcardScan('0', UP)\">正面</button>"
                + "<button onclick=\"captureScan.idcardScan('1', UP)\">反面</button>"
                + "<button onclick=\"done('idcard', {cardimgfront: info('front').frontFullImage,"
                + " cardimgback: info('back').backFullImage, cardimgface: info('front').faceImage})\">确定</button>"));
        r.put(PAGES + "toEtbIdentity.do", c -> page(c, "身份核验",
                "<button onclick=\"captureScan.idcardScan('0', FACE + '?sig=')\">正面</button>"
                + "<button onclick=\"captureScan.idcardScan('1', FACE + '?sig=')\">反面</button>"
                + "<button onclick=\"captureScan.toFaceScan(FACE, btoa(JSON.stringify({id_card_no: info('front').cardNo})))\">人脸</button>"
                + "<button onclick=\"done('idandface', {cardimgfront: info('front').frontFullImage,"
                + " cardimgback: info('back').backFullImage, cardimgface: info('front').faceImage,"
                + " smileimg: info('face').smileImage})\">确定</button>"));
        r.put(PAGES + "toEtbBankCard.do", c -> page(c, "银行卡识别",
                "<button onclick=\"captureScan.bankcardScan('0')\">正面</button>"
                + "<button onclick=\"captureScan.bankcardScan('1')\">反面</button>"
                + "<button onclick=\"done('bank', {bcimgfront: info('bank').frontFullImage,"
                + " bcimgno: info('bank').cardNumImg, bcimgback: ''})\">确定</button>"));
        r.put(PAGES + "toNativeBank.do", c -> page(c, "银行卡识别",
                "<button onclick=\"captureScan.bankcardScan('0')\">识别</button>"
                + "<button onclick=\"done('bank', {bcimgfront: info('bank').frontFullImage})\">确定</button>"));
        r.put(PAGES + "toEtbFileUpload.do", c -> page(c, "影像上传",
                "<button onclick=\"captureScan.singlePicture(UP)\">拍照上传</button>"));
        r.put(UPLOAD, OcrApi::upload);
        r.put(RECOGNIZE, c -> refuse(images(json(c.body)).isEmpty() ? "缺少影像" : "识别服务不可用，无法识别"));
        r.put(DOWNLOAD, c -> {
            byte[] file = c.store.files.get(c.need("fileid"));
            if (file == null) {
                throw new Fail("ERR-NO-FILE", "文件不存在");
            }
            return map(StandInServer.RAW_BYTES, file, StandInServer.RAW_TYPE, type(file));
        });
        r.put(PDF, c -> {
            // one document a proposal and kind, made on its first download and kept
            String id = c.need("doc") + "-" + c.need("prtNo");
            byte[] pdf = c.store.files.computeIfAbsent(id, k -> pdf(k));
            return map(StandInServer.RAW_BYTES, pdf, StandInServer.RAW_TYPE, type(pdf));
        });
    }

    private static Map<String, Object> page(Call c, String title, String buttons) {
        c.need("appname");
        c.need("sysid");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + buttons + "<pre id=\"out\"></pre><script>\n"
                + "var UP = '" + c.baseUrl + "/" + UPLOAD + "', FACE = '" + c.baseUrl + "/" + HybridApi.FACE + "', sides = {};\n"
                + "function show(k, s) { sides[k] = s; document.getElementById('out').textContent += k + ': ' + s + '\\n'; }\n"
                + "function positiveIDcard(s) { show('front', s); } function contraryIDcard(s) { show('back', s); }\n"
                + "function positiveface(s) { show('front', s); } function contraryface(s) { show('back', s); }\n"
                + "function positivebank(s) { show('bank', s); } function nativebank(s) { show('bank', s); }\n"
                + "function facecontrast(s) { show('face', s); } function cardfacenext(ok) { show('face photo taken', ok); }\n"
                + "function info(k) { try { return JSON.parse(sides[k]).rtninfo || {}; } catch (e) { return {}; } }\n"
                + "function done(kind, images) { var x = new XMLHttpRequest(); x.open('POST', UP);\n"
                + "  x.onload = function () { captureScan.Idsuccess(kind, x.responseText); };\n"
                + "  x.send(JSON.stringify({documentid: '', images: images})); }\n"
                + "</script></body></html>";
        return map(StandInServer.RAW, html);
    }

    /**
     * Stores the pictures posted: the single-picture screen's one file (its digest checked), a
     * page's named pictures, a screen's image or images. Answers their file ids and the document's.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> upload(Call c) {
        Map<String, Object> in = json(c.body);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        String doc = in.get("documentid") instanceof String ? (String) in.get("documentid") : "";
        info.put("documentid", doc.isEmpty() ? "D" + (c.store.files.size() + 1) : doc);
        if (in.get("file") instanceof Map) {
            Map<String, Object> file = (Map<String, Object>) in.get("file");
            Object data = file.get("imgdata");
            if (data instanceof String && !((String) data).isEmpty()
                    && !String.valueOf(file.get("filedigest")).equalsIgnoreCase(UserApi.md5Upper((String) data))) {
                return refuse("影像摘要不符");
            }
            in = map("image", data);
        }
        Map<String, Object> images = images(in);
        if (images.isEmpty()) {
            return refuse("缺少影像");
        }
        List<Object> ids = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : images.entrySet()) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(String.valueOf(e.getValue()));
            } catch (IllegalArgumentException x) {
                return refuse("影像格式错误");
            }
            String id = "F" + (c.store.files.size() + 1);
            c.store.files.put(id, bytes);
            ids.add(id);
            info.put(e.getKey().matches("image\\d*") ? "fileid" : e.getKey() + "id", id);
        }
        for (Object named : in.get("images") instanceof Map ? ((Map<String, Object>) in.get("images")).keySet()
                : new ArrayList<Object>()) {
            info.putIfAbsent(named + "id", ""); // a picture the page had none of
        }
        if (in.get("images") instanceof List) {
            info.put("fileids", ids);
        }
        return map(StandInServer.PLAIN, map("rtncode", 0, "rtninfo", info, "errmsg", ""));
    }

    /** The non-empty pictures of a post, by name: "image", a page's named "images", or "image1".. of a list. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> images(Map<String, Object> in) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        Object list = in.get("images");
        if (list instanceof Map) {
            out.putAll((Map<String, Object>) list);
        } else if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                out.put("image" + (out.size() + 1), o);
            }
        }
        out.put("image", in.get("image"));
        out.values().removeIf(v -> !(v instanceof String) || ((String) v).isEmpty());
        return out;
    }

    /** The face check: the photo is recorded with the check's flag and business data, then refused. */
    static Map<String, Object> faceCheck(Call c) {
        Map<String, Object> in = json(c.body);
        if (in.isEmpty()) { // the hybrid's face screens post a form
            in.putAll(StandInServer.parseQuery(new String(c.body, StandardCharsets.UTF_8)));
        }
        Object photo = in.containsKey("img_face") ? in.get("img_face") : in.get("image");
        boolean none = !(photo instanceof String) || ((String) photo).isEmpty();
        c.store.faceChecks.add(map("flag", in.get("flag"), "bizInfo", in.get("biz_info"), "photo", !none));
        return refuse(none ? "缺少人脸照片" : "人脸比对服务不可用，无法核验");
    }

    private static Map<String, Object> refuse(String why) {
        return map(StandInServer.PLAIN, map("rtncode", 1, "rtninfo", map("errmsg", why), "errmsg", why));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(byte[] body) {
        try {
            Object o = Store.plain(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
            if (o instanceof Map) {
                return (Map<String, Object>) o;
            }
        } catch (RuntimeException e) {
            // not JSON
        }
        return new LinkedHashMap<String, Object>();
    }

    private static String type(byte[] b) {
        return b.length > 3 && b[0] == '%' && b[1] == 'P' ? "application/pdf"
                : b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
    }

    /** A one-page PDF whose page names the document (kind and proposal number). */
    private static byte[] pdf(String name) {
        String text = "(" + name.replaceAll("[^ -~]|[()\\\\]", "") + ")";
        String stream = "BT /F1 18 Tf 72 720 Td " + text + " Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
