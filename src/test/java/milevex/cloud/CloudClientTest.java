/*
 * Drives CloudClient against a local HttpServer that records the request body and replies with a
 * fixed status and body. Each test starts the server through serve and passes its URL to a
 * CloudClient call with the shared callback. It then polls in await until the callback has written
 * its text. The @After hook stops the server so its port is released.
 */
package milevex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CloudClientTest {
    private HttpServer server;
    private final String[] posted = new String[1];

    private String serve(final int code, final String body) throws Exception {
        // Port 0 lets the system pick a free port, and the chosen one is read back into the
        // returned URL, so tests never clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ocr", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                // The body is kept for the test to parse as JSON once the callback has fired.
                posted[0] = b.toString("UTF-8");
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ocr";
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /**
     * One-element arrays let the anonymous callback write results that the test methods then read.
     * JUnit makes a new instance for each test, so text starts null every time.
     */
    private int[] code = {0};
    private String[] text = {null};
    private boolean[] ok = {false};

    private void await() throws InterruptedException {
        // Waits at most about 2 s, 100 rounds of 20 ms, idling the main looper each round so a
        // callback posted there can run. It stops early once text is set; otherwise it returns
        // without failing and leaves the assertions to report.
        for (int i = 0; i < 100 && text[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private final OcrCallback cb = new OcrCallback() {
        public void onSuccess(int c, String r) { ok[0] = true; code[0] = c; text[0] = r; }
        public void onFailure(int c, String r) { ok[0] = false; code[0] = c; text[0] = r; }
    };

    /** The image and biz info go out as JSON; a 200 answer comes back as success with its body. */
    @Test
    public void postsImageAndReportsAnswer() throws Exception {
        String url = serve(200, "{\"rtncode\":\"0\"}");
        CloudClient.getInstance().recognize(null, url, "aW1n", "biz-1", "2", cb);
        await();
        assertTrue(ok[0]);
        assertEquals("{\"rtncode\":\"0\"}", text[0]);
        JSONObject sent = new JSONObject(posted[0]);
        assertEquals("aW1n", sent.getString("image"));
        assertEquals("biz-1", sent.getString("bizInfo"));
        assertEquals("2", sent.getString("type"));
    }

    /** A server that cannot verify (non-200) is a failure carrying its status and message. */
    @Test
    public void nonOkAnswerIsFailure() throws Exception {
        String url = serve(503, "cannot verify");
        CloudClient.getInstance().verifyFace(null, url, "biz", "aW1n", cb);
        await();
        assertEquals(false, ok[0]);
        assertEquals(503, code[0]);
        assertEquals("cannot verify", text[0]);
    }
}
