/*
 * Stand-in for the hybrid version's server (com.ralvolio: AppConfig.getServerUrl(), the setting
 * "ebz.hybrid.server.url", which startForApp() points at <base URL>/hybrid): its message inbox, the
 * customer-service robot's status, questions, suggestions and feedback, the upgrade check, error
 * reports, the login page's login, page addresses, sign-in parameters, the pedometer's upload and the face check, answered from the Store (see StandInServer). A face engine is not
 * rebuilt: the face check (OcrApi) answers that it cannot verify.
 */
package com.eldevan.ebz.backend;

import static com.eldevan.ebz.backend.UserApi.map;
import static com.eldevan.ebz.backend.UserApi.str;

import com.eldevan.ebz.backend.StandInServer.Call;
import com.eldevan.ebz.backend.StandInServer.Fail;
import com.eldevan.ebz.backend.StandInServer.Handler;
import com.eldevan.ebz.backend.StandInServer.Session;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class HybridApi {

    /** The path under the server's base URL that the hybrid version's setting points at. */
    static final String PREFIX = "hybrid/";
    static final String FACE = PREFIX + "mobile/face/verify";
    static final String STEPS = "nginxnew/djk/sportc/step/saveTodayStep";
    /** The key HtmlActivity encrypts a page address with (AesCipher: AES/ECB, Base64). */
    static final String PAGE_KEY = "AES_KEY_16_BYTES";
    /** The key the login screens encrypt the account and password with for the login page (FilePaths.aesKey). */
    static final String LOGIN_KEY = "AES_KEY_16_CHARS";

    private HybridApi() {
    }

    /** The face check posts a form, not the JSON envelope. */
    static boolean takesForm(String key) {
        return key.equals(FACE);
    }

    static void register(Map<String, Handler> r) {
        r.put(PREFIX + "mobile/message/list", c -> map("noreadNum", String.valueOf(UserApi.unread(c.store, user(c))),
                "list", messages(c, "msgTime", true)));
        r.put(PREFIX + "mobile/message/unicast", c -> listOf(messages(c, "startTime", false)));
        r.put(PREFIX + "mobile/message/broadcast", c -> {
            // broadcasts are the news, to everyone, of the broadcast type, newest first: requestType "02" (pull-down) those
            // newer than startTime, "03" (pull-up) those older, otherwise all
            String since = str(c.str("startTime")), type = str(c.str("requestType"));
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> n : newsNewestFirst(c.store)) {
                int age = ((String) n.get("newsDate")).compareTo(since);
                if (typeCode(c.store, "broadcast").equals(c.str("typeCode")) && ("02".equals(type) ? age > 0 : !"03".equals(type) || age < 0)) {
                    list.add(map("id", n.get("id"), "msgId", n.get("id"), "typeCode", c.str("typeCode"), "title", n.get("title"),
                            "textContent", str((String) n.get("content")), "createTime", n.get("newsDate"), "isRead", "1"));
                }
            }
            return listOf(list);
        });
        r.put(PREFIX + "mobile/message/types", c -> {
            // the centre asks before login too (no sessionId): the types then come without the user's time and unread count
            Map<String, Object> u = str(c.str("sessionId")).isEmpty() ? null : user(c);
            List<Map<String, Object>> mine = u == null ? new ArrayList<Map<String, Object>>() : mine(c.store, u, "");
            List<Map<String, Object>> news = newsNewestFirst(c.store);
            List<Object> types = new ArrayList<Object>();
            for (Map<String, Object> t : c.store.messageTypes) {
                Map<String, Object> type = new LinkedHashMap<String, Object>(t);
                boolean unicast = "unicast".equals(t.get("messageSource"));
                type.put("time", unicast ? (mine.isEmpty() ? "" : mine.get(mine.size() - 1).get("createTime"))
                        : news.isEmpty() ? "" : news.get(0).get("newsDate"));
                type.put("unReadNum", !unicast ? "0" : u == null ? "" : String.valueOf(UserApi.unread(c.store, u)));
                types.add(type);
            }
            return listOf(types);
        });
        r.put(PREFIX + "mobile/message/detail", c -> {
            Map<String, Object> m = message(c);
            m.put("isRead", "1");
            return entity(c.store, m);
        });
        r.put(PREFIX + "mobile/message/read", c -> {
            message(c).put("isRead", "1");
            return null;
        });
        r.put(PREFIX + "mobile/message/delete", c -> {
            c.store.messages.remove(message(c));
            return null;
        });
        r.put(PREFIX + "mobile/share/result", c -> {
            c.store.shareRecords.add(map("url", str(c.str("transpondUrl")), "type", str(c.str("transpondType")),
                    "code", str(c.str("transpondCode")), "ecNo", str(c.str("ecNo")), "date", UserApi.today()));
            return null;
        });
        r.put(PREFIX + "mobile/app/visit", c -> {
            c.store.statistics.add(map("url", c.need("url"), "channel", str(c.str("channel")), "date", UserApi.today()));
            return null;
        });
        r.put(PREFIX + "app/error/report", c -> {
            c.need("error");
            c.store.statistics.add(map("error", c.str("error"), "date", UserApi.today()));
            return null;
        });
        r.put(PREFIX + "app/upgrade/check", HybridApi::upgrade);
        r.put(PREFIX + "cs/status", c -> null);
        r.put(PREFIX + "cs/hotIssues", c -> {
            List<Object> issues = new ArrayList<Object>();
            for (Object title : titles(c, "")) {
                issues.add(map("question", title));
            }
            return listOf(issues);
        });
        r.put(PREFIX + "cs/suggest", c -> listOf(titles(c, c.need("keyword"))));
        r.put(PREFIX + "cs/ask", HybridApi::ask);
        r.put(PREFIX + "cs/feedback", c -> {
            c.store.statistics.add(map("feedback", c.need("content"), "tip", str(c.str("tip")),
                    "sessionId", str(c.str("sessionId")), "date", UserApi.today()));
            return null;
        });
        r.put(PREFIX + "mobile/user/login", HybridApi::login);
        r.put(PREFIX + "mobile/user/pageUrl", HybridApi::pageUrl);
        r.put(PREFIX + "mobile/oauth/loginParams", c -> {
            Map<String, Object> u = user(c);
            return map("params", "ecNo=" + u.get("ecNo") + "&requestData="
                    + URLEncoder.encode(str(c.str("requestData")), StandardCharsets.UTF_8));
        });
        // the pedometer's upload (StepService, setting "ebz.steps.url", pointed here too)
        r.put(PREFIX + STEPS, c -> {
            String userId = c.need("userId");
            int steps = c.num("stepCount", -1);
            if (steps < 0) {
                throw new Fail("ERR-PARAM", "步数有误");
            }
            c.store.statistics.add(map("userId", userId, "stepCount", String.valueOf(steps),
                    "clientTime", str(c.str("clientTime"))));
            return null;
        });
        r.put(FACE, OcrApi::faceCheck);
    }

    /**
     * The login page's login with what the login screens hand it (loginBridge: the account and the upper-case
     * MD5 of the password, each Base64 of AES with LOGIN_KEY): opens the session and answers the login data
     * the page hands on to ECSS.saveUserInfo (name, useraccount, password as sent, ecNo, sn).
     */
    static Map<String, Object> login(Call c) {
        String account = decrypt(c.need("account"), LOGIN_KEY, "账号无法解密");
        Map<String, Object> u = c.store.userByLoginName(account);
        if (u == null || !decrypt(c.need("password"), LOGIN_KEY, "密码无法解密").equalsIgnoreCase((String) u.get("password"))) {
            throw new Fail("ERR-LOGIN", "用户名或密码错误");
        }
        c.session.user = u;
        return map("name", u.get("username"), "useraccount", account, "password", c.str("password"),
                "ecNo", u.get("ecNo"), "sn", c.session.sn);
    }

    /** Base64 of AES/ECB with the key, decrypted; ERR-PARAM with the message when it is not. */
    static String decrypt(String text, String key, String message) {
        try {
            Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
            ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(ecb.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail("ERR-PARAM", message);
        }
    }

    /** The page address the hybrid sends encrypted and URL-encoded, as the address to open. */
    static Map<String, Object> pageUrl(Call c) {
        String url;
        try {
            url = URLDecoder.decode(decrypt(c.need("url"), PAGE_KEY, "页面地址无法解密"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail("ERR-PARAM", "页面地址无法解密");
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new Fail("ERR-PARAM", "页面地址格式错误");
        }
        return map(StandInServer.DATA_LIST, url);
    }

    /** A list as the whole of data (the hybrid tasks read data as a JSON array). */
    static Map<String, Object> listOf(List<Object> list) {
        return map(StandInServer.DATA_LIST, list);
    }

    /** The user of the token or sessionId the hybrid sends (the main login's sn), or of its ecNo. */
    static Map<String, Object> user(Call c) {
        for (String f : new String[] {"token", "sessionId"}) {
            Session s = c.str(f) == null ? null : c.sessions.get(c.str(f));
            if (s != null && s.user != null) {
                return s.user;
            }
        }
        String ecNo = c.str("ecNo");
        Map<String, Object> u = ecNo == null || ecNo.isEmpty() ? null : c.store.userBy("ecNo", ecNo);
        if (u == null) {
            throw new Fail("ERR-NO-SESSION", "会话已超时，请重新登录");
        }
        return u;
    }

    /** The code of the message centre's type of the source (unicast, broadcast). */
    static String typeCode(Store store, String source) {
        for (Map<String, Object> t : store.messageTypes) {
            if (source.equals(t.get("messageSource"))) {
                return (String) t.get("typeCode");
            }
        }
        return "";
    }

    static Map<String, Object> entity(Store store, Map<String, Object> m) {
        return map("id", m.get("id"), "msgId", m.get("id"), "msgPic", "", "typeCode", typeCode(store, "unicast"), "title", m.get("title"),
                "textContent", m.get("textContent"), "createTime", m.get("createTime"), "isRead", str((String) m.get("isRead")));
    }

    /** The user's messages newer than the given time field, oldest first, as inbox entries or as the list's (msgId, content, msgTime, status). */
    static List<Object> messages(Call c, String sinceField, boolean plain) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> m : mine(c.store, user(c), str(c.str(sinceField)))) {
            list.add(plain ? map("msgId", m.get("id"), "title", m.get("title"), "content", m.get("textContent"),
                    "msgTime", m.get("createTime"), "status", str((String) m.get("isRead"))) : entity(c.store, m));
        }
        return list;
    }

    /** The user's messages newer than since, oldest first (the inbox reverses them and keeps the newest's time). */
    static List<Map<String, Object>> mine(Store store, Map<String, Object> u, String since) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : store.messages) {
            if (u.get("ecNo").equals(m.get("ecno")) && str((String) m.get("createTime")).compareTo(since) > 0) {
                list.add(m);
            }
        }
        list.sort((a, b) -> str((String) a.get("createTime")).compareTo(str((String) b.get("createTime"))));
        return list;
    }

    static Map<String, Object> message(Call c) {
        Map<String, Object> u = user(c);
        String id = c.need("msgId");
        for (Map<String, Object> m : c.store.messages) {
            if (id.equals(m.get("id")) && u.get("ecNo").equals(m.get("ecno"))) {
                return m;
            }
        }
        throw new Fail("ERR-MESSAGE-NOT-EXIST", "消息不存在");
    }

    static List<Map<String, Object>> newsNewestFirst(Store store) {
        List<Map<String, Object>> news = new ArrayList<Map<String, Object>>(store.news);
        news.sort((a, b) -> ((String) b.get("newsDate")).compareTo((String) a.get("newsDate")));
        return news;
    }

    static List<Object> titles(Call c, String keyword) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> k : c.store.knowledge) {
            if (((String) k.get("title")).contains(keyword)) {
                list.add(k.get("title"));
            }
        }
        return list;
    }

    /** The knowledge entry whose title best matches the question, and the others of its category; a welcome for an empty question. */
    static Map<String, Object> ask(Call c) {
        String q = str(c.str("question"));
        Map<String, Object> best = q.isEmpty() ? null : best(c.store, q);
        List<Object> related = new ArrayList<Object>();
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        node.put("isRichText", 0);
        if (q.isEmpty()) {
            // the chat's opening greeting asks an empty question
            node.put("content", WELCOME);
        } else if (best == null) {
            node.put("content", NO_ANSWER);
        } else {
            node.put("content", best.get("content"));
            related = related(c.store, best);
        }
        return map("singleNode", node, "relatedQuestions", related);
    }

    static final String NO_ANSWER = "抱歉，没有找到与您的问题相关的答案，请换个说法试试。";
    static final String WELCOME = "您好，我是智能客服，请问有什么可以帮您？";

    /** The knowledge entry whose title shares most characters with the question, or null when none shares half. */
    static Map<String, Object> best(Store store, String q) {
        Map<String, Object> best = null;
        int bestScore = 0;
        for (Map<String, Object> k : store.knowledge) {
            String title = (String) k.get("title");
            int score = 0;
            for (char ch : q.toCharArray()) {
                score += title.indexOf(ch) >= 0 ? 1 : 0;
            }
            if (score > bestScore) {
                best = k;
                bestScore = score;
            }
        }
        return best == null || bestScore * 2 < Math.min(q.length(), ((String) best.get("title")).length()) ? null : best;
    }

    /** The titles of the other entries of the entry's category. */
    static List<Object> related(Store store, Map<String, Object> entry) {
        List<Object> related = new ArrayList<Object>();
        for (Map<String, Object> k : store.knowledge) {
            if (k != entry && k.get("cateId").equals(entry.get("cateId"))) {
                related.add(k.get("title"));
            }
        }
        return related;
    }

    /** Newest when the app's version is the configured one or later, else an update to it. */
    static Map<String, Object> upgrade(Call c) {
        String have = str(c.str("version"));
        String latest = UserApi.cfg(c, "versionName");
        boolean newest = compare(have, latest) >= 0;
        Map<String, Object> app = map("upgradeType", newest ? 1 : 2, "upgradeMsg",
                newest ? UserApi.cfg(c, "versionDesc") : "发现新版本" + latest);
        return map(StandInServer.PLAIN, map("appInfo", app, "config", new ArrayList<Object>()));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
