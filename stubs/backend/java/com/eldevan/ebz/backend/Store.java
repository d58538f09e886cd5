/*
 * Stand-in for the app's server: the in-memory store of the stand-in backend (StandInServer).
 * It is seeded from ebz-backend-seed.json (stubs/backend/data) and changed by the calls.
 */
package com.eldevan.ebz.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    public static final String SEED = "ebz-backend-seed.json";

    /** A verification code sent to one mobile or e-mail. */
    static final class Code {
        final String value;
        final long expires;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    private static final long CODE_LIFE_MS = 5 * 60 * 1000L;

    final Map<String, Object> config;
    final List<Map<String, Object>> users;
    final List<Map<String, Object>> policies;
    final List<Map<String, Object>> banks;
    final List<Map<String, Object>> bankAccounts;
    final List<Map<String, Object>> serviceCenters;
    final List<Map<String, Object>> messages;
    /** The hybrid message centre's kinds of message: typeCode, title, messageSource (unicast: the user's, broadcast: the news). */
    final List<Map<String, Object>> messageTypes;
    final List<Map<String, Object>> news;
    final List<Map<String, Object>> knowledgeCategories;
    final List<Map<String, Object>> knowledge;
    final List<Map<String, Object>> services;
    final List<Map<String, Object>> salePersons;
    final List<Map<String, Object>> claims;
    final List<Map<String, Object>> cards;
    final List<Map<String, Object>> addresses;
    final List<Map<String, Object>> proposals = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> robotLogs = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> shareRecords = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> statistics = new ArrayList<Map<String, Object>>();
    /** The OCR image server's files (pictures uploaded, documents made), by file id. */
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** The face checks asked for: each one's flag, business data and whether it had a photo. */
    final List<Map<String, Object>> faceChecks = new ArrayList<Map<String, Object>>();

    private final Map<String, Code> codes = new ConcurrentHashMap<String, Code>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    @SuppressWarnings("unchecked")
    public Store() {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED);
        if (in == null) {
            throw new IllegalStateException(SEED + " is not on the class path");
        }
        Map<String, Object> seed;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = (Map<String, Object>) plain(JsonParser.parseReader(reader));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        config = (Map<String, Object>) seed.get("config");
        users = list(seed, "users");
        policies = list(seed, "policies");
        banks = list(seed, "banks");
        bankAccounts = list(seed, "bankAccounts");
        serviceCenters = list(seed, "serviceCenters");
        messages = list(seed, "messages");
        messageTypes = list(seed, "messageTypes");
        news = list(seed, "news");
        knowledgeCategories = list(seed, "knowledgeCategories");
        knowledge = list(seed, "knowledge");
        services = list(seed, "services");
        salePersons = list(seed, "salePersons");
        claims = list(seed, "claims");
        cards = list(seed, "cards");
        addresses = list(seed, "addresses");
        // new numbers start above every number of the seed's users (E1001...), so none is handed out twice
        for (Map<String, Object> u : users) {
            nextId = Math.max(nextId, Integer.parseInt(String.valueOf(u.get("ecNo")).replaceAll("\\D", "")) + 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> seed, String name) {
        Object v = seed.get(name);
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }

    /** JSON to maps, lists and strings: the app reads every value as a String. */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
                m.put(en.getKey(), plain(en.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<Object>();
            for (JsonElement x : (JsonArray) e) {
                l.add(plain(x));
            }
            return l;
        }
        return e.getAsString();
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    // ---- users

    synchronized Map<String, Object> userBy(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, Object> u : users) {
            if (value.equalsIgnoreCase(String.valueOf(u.get(field)))) {
                return u;
            }
        }
        return null;
    }

    /** The user that logs in with this name: user name, mobile or e-mail. */
    synchronized Map<String, Object> userByLoginName(String name) {
        Map<String, Object> u = userBy("username", name);
        if (u == null) {
            u = userBy("mobile", name);
        }
        if (u == null) {
            u = userBy("email", name);
        }
        return u;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> fiveElements(Map<String, Object> user) {
        Object f = user.get("fiveElements");
        if (f == null) {
            f = new LinkedHashMap<String, Object>();
            user.put("fiveElements", f);
        }
        return (Map<String, Object>) f;
    }

    // ---- verification codes, one per mobile or e-mail

    /** Issues a new six-digit code for the target; the stand-in's SMS/mail gateway is its console. */
    public String issueCode(String target) {
        String value = String.format("%06d", random.nextInt(1000000));
        codes.put(target.toLowerCase(), new Code(value, System.currentTimeMillis() + CODE_LIFE_MS));
        System.out.println("[stand-in backend] verification code for " + target + ": " + value);
        return value;
    }

    /** The code last issued for the target and still valid, or null. */
    public String lastCode(String target) {
        Code c = target == null ? null : codes.get(target.toLowerCase());
        return c == null || c.expires < System.currentTimeMillis() ? null : c.value;
    }

    /** The picture code last made for a session (the picture the app shows), or null. */
    public volatile String lastCaptcha;

    /** The face checks asked for so far (flag, bizInfo, photo), oldest first. */
    public synchronized List<Map<String, Object>> faceChecks() {
        return new ArrayList<Map<String, Object>>(faceChecks);
    }

    boolean checkCode(String target, String value) {
        String c = lastCode(target);
        return c != null && c.equals(value == null ? null : value.trim());
    }

    // ---- policies

    @SuppressWarnings("unchecked")
    static List<Object> boundTo(Map<String, Object> policy) {
        Object b = policy.get("boundTo");
        if (b == null) {
            b = new ArrayList<Object>();
            policy.put("boundTo", b);
        }
        return (List<Object>) b;
    }

    synchronized Map<String, Object> policy(String polNo) {
        for (Map<String, Object> p : policies) {
            if (p.get("polNo").equals(polNo)) {
                return p;
            }
        }
        return null;
    }

    /** Whether the person with this ID number is the holder or an insured of the policy. */
    static boolean concerns(Map<String, Object> policy, String idNo) {
        if (idNo == null || idNo.isEmpty()) {
            return false;
        }
        for (Map<String, Object> x : persons(policy)) {
            if (idNo.equalsIgnoreCase((String) x.get("idNo"))) {
                return true;
            }
        }
        return false;
    }

    /** A policy's insured persons, then its holder: those of them it has. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> persons(Map<String, Object> policy) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (policy.get("ipsnInfos") != null) {
            out.addAll((List<Map<String, Object>>) policy.get("ipsnInfos"));
        }
        if (policy.get("holderInfo") != null) {
            out.add((Map<String, Object>) policy.get("holderInfo"));
        }
        return out;
    }

    synchronized List<Map<String, Object>> boundPolicies(String ecNo) {
        return listedPolicies(ecNo, false);
    }

    /**
     * With unbound: also the policies listed to the account ("listedTo") that it has not bound:
     * the policy list shows them unbound, to be bound from their row.
     */
    synchronized List<Map<String, Object>> listedPolicies(String ecNo, boolean unbound) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : policies) {
            Object listed = p.get("listedTo");
            if (boundTo(p).contains(ecNo) || unbound && listed instanceof List && ((List<?>) listed).contains(ecNo)) {
                out.add(p);
            }
        }
        return out;
    }

    /** The user's five elements as the login and the policy list answer them, with the customer number the policies give the user (customerId). */
    synchronized Map<String, Object> fiveElementsAnswer(Map<String, Object> user) {
        Map<String, Object> f = new LinkedHashMap<String, Object>(fiveElements(user));
        for (Map<String, Object> p : policiesOfPerson((String) f.get("idNo"))) {
            for (Map<String, Object> person : persons(p)) {
                if (((String) f.get("idNo")).equalsIgnoreCase((String) person.get("idNo"))) {
                    f.put("customerId", person.get("custNo"));
                    return f;
                }
            }
        }
        return f;
    }

    synchronized List<Map<String, Object>> policiesOfPerson(String idNo) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : policies) {
            if (concerns(p, idNo)) {
                out.add(p);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> records(Map<String, Object> owner, String name) {
        Object l = owner.get(name);
        if (l == null) {
            l = new ArrayList<Map<String, Object>>();
            owner.put(name, l);
        }
        return (List<Map<String, Object>>) l;
    }
}
