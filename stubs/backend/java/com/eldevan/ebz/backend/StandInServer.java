/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on a loopback port that
 * answers the paths the app posts to through ApiClient ({"data":{...},"sn":...} in,
 * {"success","errorCode","errorMessage","data","sn"} out) by real work on the in-memory Store.
 * Tests start it in-process with startForApp() (a free loopback port, and the system property
 * "ebz.server.url" pointed at getBaseUrl()); main() runs it standalone: StandInServer [port].
 */
package com.eldevan.ebz.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** The path under which the app's calls are served: base URL = http://127.0.0.1:port/ebz. */
    static final String CONTEXT = "/ebz";
    /** A handler's answer under this key is sent as it is (a page or a statement), not in the envelope. */
    static final String RAW = "__raw";
    /** A handler's answer under this key is sent as these bytes (a picture). */
    static final String RAW_BYTES = "__rawBytes";
    /** With RAW_BYTES: their content type (else image/png). */
    static final String RAW_TYPE = "__rawType";
    /** A handler's answer under this key is the whole of data (a list or a text). */
    static final String DATA_LIST = "__dataList";
    /** A handler's answer under this key is sent as JSON as it is, with no envelope. */
    static final String PLAIN = "__plain";

    /** A failed call: success false with this errorCode and errorMessage. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One answer to one path. */
    interface Handler {
        Map<String, Object> handle(Call call);
    }

    /** A session, keyed by the sn that the server hands out and the app sends back. */
    static class Session {
        final String sn;
        volatile Map<String, Object> user;
        volatile String captcha;
        final Map<String, Object> steps = new ConcurrentHashMap<String, Object>();

        Session(String sn) {
            this.sn = sn;
        }
    }

    /** One request: its data fields, its session and the store. */
    static class Call {
        final Store store;
        final Session session;
        final Map<String, Object> data;
        final Map<String, String> query;
        final String baseUrl;
        final byte[] body;
        final Map<String, Session> sessions;

        Call(Store store, Session session, Map<String, Object> data, Map<String, String> query,
                String baseUrl, byte[] body, Map<String, Session> sessions) {
            this.sessions = sessions;
            this.store = store;
            this.session = session;
            this.data = data;
            this.query = query;
            this.baseUrl = baseUrl;
            this.body = body;
        }

        /** The logged-in user, or ERR-NO-SESSION. */
        Map<String, Object> user() {
            Map<String, Object> u = session.user;
            if (u == null) {
                throw new Fail("ERR-NO-SESSION", "会话已超时，请重新登录");
            }
            return u;
        }

        String str(String name) {
            Object v = data.get(name);
            return v == null ? null : v.toString().trim();
        }

        /** A field the call can't do without: ERR-PARAM when missing or empty. */
        String need(String name) {
            String v = str(name);
            if (v == null || v.isEmpty()) {
                throw new Fail("ERR-PARAM", "缺少参数" + name);
            }
            return v;
        }

        int num(String name, int dflt) {
            String v = str(name);
            try {
                return v == null || v.isEmpty() ? dflt : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("ERR-PARAM", "参数格式错误" + name);
            }
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> map(String name) {
            Object v = data.get(name);
            return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
        }

        @SuppressWarnings("unchecked")
        java.util.List<Object> list(String name) {
            Object v = data.get(name);
            return v instanceof java.util.List ? (java.util.List<Object>) v : new java.util.ArrayList<Object>();
        }
    }

    private final HttpServer http;
    private final Store store;
    private final String baseUrl;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StandInServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
        OcrApi.pointAt(store, baseUrl);
        UserApi.register(routes);
        PolicyApi.register(routes);
        ServiceApi.register(routes);
        MtnApi.register(routes);
        HybridApi.register(routes);
        ClaimApi.register(routes);
        SettingsApi.register(routes);
        OcrApi.register(routes);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the stand-in on a loopback port (0: any free one). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /**
     * Starts the stand-in on a free loopback port and points the app's "ebz.server.url" setting at
     * it, and the hybrid version's "ebz.hybrid.server.url" (and its pedometer's "ebz.steps.url") at
     * getHybridUrl(), and the OCR modules' download server "ebz.download.server" at getBaseUrl().
     */
    public static StandInServer startForApp() throws IOException {
        StandInServer server = start(0);
        System.setProperty("ebz.server.url", server.getBaseUrl());
        System.setProperty("ebz.hybrid.server.url", server.getHybridUrl());
        System.setProperty("ebz.steps.url", server.getHybridUrl());
        System.setProperty("ebz.download.server", server.getBaseUrl());
        return server;
    }

    /** The server URL for the app's "ebz.server.url" setting. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The server URL for the hybrid version's "ebz.hybrid.server.url" setting. */
    public String getHybridUrl() {
        return baseUrl + "/" + HybridApi.PREFIX.replace("/", "");
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer server = start(port);
        System.out.println("[stand-in backend] serving " + server.getBaseUrl()
                + "  (run the app with -Debz.server.url=" + server.getBaseUrl()
                + " -Debz.hybrid.server.url=" + server.getHybridUrl()
                + " -Debz.steps.url=" + server.getHybridUrl() + " -Debz.download.server=" + server.getBaseUrl() + ")");
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (ex.getRequestURI().getRawAuthority() != null) {
                // "//mobile/..." parses as an authority; it is part of the path here
                raw = "/" + ex.getRequestURI().getRawAuthority() + raw;
            }
            // the claim upload joins the server URL and its path with no "/" between them
            String path = raw.startsWith(CONTEXT) ? raw.substring(CONTEXT.length()) : raw;
            path = path.replaceAll("/+", "/").replaceFirst("^/", "");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("pages/")) {
                Pages.serve(ex, store, query.get("sn") == null ? null : sessions.get(query.get("sn")), path, query);
                return;
            }
            Map<String, Object> out = answer(path, query, body);
            if ((path.equals(OcrApi.DOWNLOAD) || path.equals(OcrApi.PDF)) && !out.containsKey(RAW_BYTES)) {
                // the download servers refuse as the modules read them, by status: no document
                ex.sendResponseHeaders(404, -1);
                return;
            }
            reply(ex, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> answer(String path, Map<String, String> query, byte[] body) {
        Map<String, Object> envelope = null;
        boolean json = true;
        try {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            Object parsed = text.isEmpty() ? new HashMap<String, Object>() : Store.plain(JsonParser.parseString(text));
            if (parsed instanceof Map) {
                envelope = (Map<String, Object>) parsed;
            } else {
                json = false;
            }
        } catch (RuntimeException e) {
            json = false;
        }
        String sn = envelope == null || !(envelope.get("sn") instanceof String) ? null : (String) envelope.get("sn");
        if (sn == null) {
            // a file upload carries no envelope: its sn may come in the query
            sn = query.get("sn");
        }
        Session session = sn == null ? null : sessions.get(sn);
        if (session == null) {
            session = new Session(UUID.randomUUID().toString().replace("-", ""));
            sessions.put(session.sn, session);
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        try {
            String key = query.containsKey("method") ? path + "?method=" + query.get("method") : path;
            Handler h = routes.get(key);
            if (h == null) {
                throw new Fail("ERR-NO-SERVICE", "服务不存在：" + key);
            }
            Object data = envelope == null ? null : envelope.get("data");
            if (!json || (data != null && !(data instanceof Map))) {
                // a file upload sends its bytes, not the JSON envelope
                if (!ServiceApi.takesBytes(key) && !HybridApi.takesForm(key)) {
                    throw new Fail("ERR-PARAM", "请求格式错误");
                }
                data = null;
            }
            Map<String, Object> fields = data == null ? new HashMap<String, Object>() : (Map<String, Object>) data;
            if (body.length == 0) {
                // a GET carries its fields in the query
                fields.putAll(query);
            }
            Map<String, Object> result;
            synchronized (store) {
                result = h.handle(new Call(store, session, fields, query, baseUrl, body, sessions));
            }
            if (result != null && (result.containsKey(RAW) || result.containsKey(RAW_BYTES))) {
                return result;
            }
            out.put("success", Boolean.TRUE);
            if (result != null && result.containsKey("verifycode")) {
                out.put("verifycode", result.remove("verifycode"));
            }
            if (result != null && result.containsKey(PLAIN)) {
                out.put(RAW, gson.toJson(result.get(PLAIN)));
                out.put(PLAIN, Boolean.TRUE);
                return out;
            }
            out.put("data", result == null ? new HashMap<String, Object>()
                    : result.containsKey(DATA_LIST) ? result.get(DATA_LIST) : result);
        } catch (Fail f) {
            out.put("success", Boolean.FALSE);
            out.put("errorCode", f.code);
            out.put("errorMessage", f.getMessage());
        }
        if (!out.containsKey(RAW)) {
            out.put("sn", session.sn);
        }
        return out;
    }

    private void reply(HttpExchange ex, Map<String, Object> out) throws IOException {
        boolean raw = out.containsKey(RAW);
        boolean picture = out.containsKey(RAW_BYTES);
        byte[] bytes = picture ? (byte[]) out.get(RAW_BYTES)
                : (raw ? (String) out.get(RAW) : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", picture ? (out.containsKey(RAW_TYPE) ? (String) out.get(RAW_TYPE) : "image/png")
                : (raw && !out.containsKey(PLAIN) ? "text/html" : "application/json") + "; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    q.put(part.substring(0, eq),
                            URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
