/*
 * Stand-in for the app's server: the web pages whose addresses the queryAccessWeChatUrl calls
 * answer with, in their plainest form: the logged-in user's policy and its records from the Store;
 * and the help page (help.html) that the app opens on an http server: the knowledge entries.
 */
package com.eldevan.ebz.backend;

import com.eldevan.ebz.backend.StandInServer.Session;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class Pages {

    private Pages() {
    }

    static void serve(HttpExchange ex, Store store, Session session, String path, Map<String, String> query)
            throws IOException {
        String name = path.substring("pages/".length()).replace(".html", "");
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(name)).append("</title></head><body><h3>").append(esc(name)).append("</h3>");
        int status = 200;
        synchronized (store) {
            Map<String, Object> user = session == null ? null : session.user;
            String polNo = query.get("polNo");
            Map<String, Object> p = polNo == null ? null : store.policy(polNo);
            // the pages the app opens before login: sharing, the no-login policy check, receipt and
            // security analysis (B), the special services
            boolean open = name.equals("shareUrl") || name.equals("policyRealCheck") || name.equals("policyReceiptLogin")
                    || name.equals("specialService") || "NO_LOGIN_RECEIPT".equals(query.get("receiptType"))
                    || "B".equals(query.get("sAType"));
            if (name.equals("help")) {
                // the help centre, open before login too: the knowledge entries, question and answer
                for (Map<String, Object> k : store.knowledge) {
                    b.append("<h4>").append(esc(k.get("title"))).append("</h4><p>").append(esc(k.get("content"))).append("</p>");
                }
            } else if (user == null && !open) {
                status = 403;
                b.append("<p>请先登录</p>");
            } else if (polNo != null && (p == null || !Store.boundTo(p).contains(user.get("ecNo"))
                    && !Store.concerns(p, (String) Store.fiveElements(user).get("idNo")))) {
                status = 404;
                b.append("<p>保单不存在：").append(esc(polNo)).append("</p>");
            } else if (p != null) {
                b.append("<p>").append(esc(p.get("polName"))).append(" ").append(esc(p.get("polNo")))
                        .append(" ").append(esc(p.get("stateName"))).append("</p>");
                table(b, Store.records(p, name.contains("Bonus") ? "bonus"
                        : name.startsWith("universal") ? "wanneng" : "mtnHistory"));
            } else if (name.equals("specialService")) {
                for (Map<String, Object> sv : store.services) {
                    if (sv.get("applicationID").equals(query.get("applicationID"))) {
                        b.append("<p>").append(esc(sv.get("applicationName"))).append("</p><p>")
                                .append(esc(sv.get("description"))).append("</p>");
                    }
                }
            } else if ("C".equals(query.get("sAType")) || "B".equals(query.get("sAType"))) {
                // another person's analysis (or one before login): the policies to analyse are typed in
                b.append("<form><p>请填写被分析人的保单信息</p><input name=\"polName\"><input name=\"faceAmount\"></form>");
            } else if (user != null) {
                b.append("<p>").append(esc(user.get("username"))).append("</p><table border=\"1\">");
                for (Map<String, Object> mine : store.boundPolicies((String) user.get("ecNo"))) {
                    b.append("<tr><td>").append(esc(mine.get("polNo"))).append("</td><td>").append(esc(mine.get("polName")))
                            .append("</td><td>").append(esc(mine.get("stateName"))).append("</td></tr>");
                }
                b.append("</table>");
            }
        }
        byte[] bytes = b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void table(StringBuilder b, List<Map<String, Object>> rows) {
        b.append("<table border=\"1\">");
        for (Map<String, Object> r : rows) {
            b.append("<tr>");
            for (Object v : r.values()) {
                b.append("<td>").append(esc(v)).append("</td>");
            }
            b.append("</tr>");
        }
        b.append("</table>");
    }

    private static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
