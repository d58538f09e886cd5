package com.eldevan.ebz.backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in backend's rules, through real HTTP on loopback. */
public class StandInServerTest {

    private StandInServer server;
    private String sn = "";

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(String path, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"data\":" + data + ",\"sn\":\"" + sn + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        JsonObject o = new Gson().fromJson(out.toString("UTF-8"), JsonObject.class);
        sn = o.get("sn").getAsString();
        return o;
    }

    /** As LoginTask sends it: Base64 (with line breaks) of AES under the 16 zero-byte key. */
    private static String enc(String s) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
        return Base64.getMimeEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8))) + "\n";
    }

    private JsonObject login(String name, String password) throws Exception {
        return post("mobile/encrypt/login.do?method=login", "{\"username\":\"" + enc(name).replace("\n", "\\n")
                + "\",\"password\":\"" + enc(UserApi.md5Upper(password)).replace("\n", "\\n") + "\"}");
    }

    private static String error(JsonObject o) {
        return o.get("success").getAsBoolean() ? "" : o.get("errorCode").getAsString();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        assertEquals("ERR-LOGIN", error(login("zhangming", "wrong-password")));
        JsonObject ok = login("13800000001", "abc12345");
        assertEquals("", error(ok));
        assertEquals("E1001", ok.getAsJsonObject("data").get("ecNo").getAsString());
    }

    @Test
    public void callsThatNeedASessionFailWithoutOne() throws Exception {
        assertEquals("ERR-NO-SESSION", error(post("mobile/business/policyQuery.do?method=queryPolicyByMethod", "{}")));
        login("zhangming", "abc12345");
        post("mobile/login.do?method=logout", "{}");
        assertEquals("ERR-NO-SESSION", error(post("mobile/business/bank.do?method=queryBankInfo", "{}")));
    }

    @Test
    public void boundPolicyShowsInTheNextQuery() throws Exception {
        login("zhangming", "abc12345");
        String query = "mobile/business/policyQuery.do?method=queryPolicyByMethod";
        assertEquals(1, post(query, "{}").getAsJsonObject("data").getAsJsonArray("list").size());
        JsonObject bind = post("mobile/business/policyBinding.do?method=addRelatedPolicy",
                "{\"policyList\":[{\"polNo\":\"P2021000002\"},{\"polNo\":\"P2020000003\"}]}");
        assertEquals(1, bind.getAsJsonObject("data").getAsJsonArray("addFailed").size());
        assertEquals(2, post(query, "{}").getAsJsonObject("data").getAsJsonArray("list").size());
        assertEquals("ERR-POLICY-NOT-BOUND",
                error(post("mobile/business/policyQuery.do?method=queryDetail", "{\"polNo\":\"P2020000003\"}")));
    }

    @Test
    public void registerNeedsTheCodeSentToTheMobile() throws Exception {
        post("mobile/register.do?method=beforceRegister", "{\"mobile\":\"13700000007\"}");
        String data = "{\"username\":\"newuser\",\"password\":\"" + UserApi.md5Upper("pass1234")
                + "\",\"mobile\":\"13700000007\",\"smscode\":\"%s\"}";
        String code = server.getStore().lastCode("13700000007");
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("ERR-VERIFYCODE", error(post("mobile/register.do?method=register", String.format(data, wrong))));
        assertEquals("", error(post("mobile/register.do?method=register", String.format(data, code))));
        sn = "";
        assertEquals("", error(login("newuser", "pass1234")));
        assertEquals("ERR-NO-SERVICE", error(post("mobile/register.do?method=noSuchMethod", "{}")));
    }
}
