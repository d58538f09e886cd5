/*
 * Tests GainPicture.getPicture against a local HttpServer whose base URL is passed through a
 * system property named by HttpUtils. An uncached file id is fetched from the download path and
 * handed to the callback as Base64 image data. An id already in ACache is handed over at once. A
 * 404 from the server must still call back, with null. The server and property are cleared after
 * each test.
 */
package com.dalravex.dalravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GainPictureTest {
    /**
     * Created inside each test on an ephemeral port, and stopped in stop().
     */
    private HttpServer server;
    /**
     * One-element arrays let the callback lambdas and the server handler write results that the
     * test thread then reads.
     */
    private final String[] got = new String[1];
    private final String[] asked = new String[1];

    /**
     * Clearing the property and stopping the server keeps later tests from reaching a port that is
     * closed.
     */
    @After
    public void stop() {
        System.clearProperty(HttpUtils.DOWNLOAD_SERVER_PROPERTY);
        if (server != null) server.stop(0);
    }

    /** A picture not cached is fetched from the download server the setting names, and handed over as Base64. */
    @Test
    public void fetchesUncachedPictureFromConfiguredServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 picture gives a width of 8 to recognise when it comes back decoded.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back for the property value.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler records the query string and answers with the PNG bytes, with a
        // Content-Length equal to their size.
        server.createContext("/cims-resapi/download/download.do", ex -> {
            asked[0] = ex.getRequestURI().getQuery();
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream o = ex.getResponseBody()) { o.write(png.toByteArray()); }
        });
        server.start();
        // The property holds only scheme, host and port, and the download path is added to it by
        // the code under test.
        System.setProperty(HttpUtils.DOWNLOAD_SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        Application app = RuntimeEnvironment.getApplication();
        // The null argument is passed through unchanged, and the callback stores the Base64 string
        // it receives.
        GainPicture.getPicture(app, "F-7", null, b -> got[0] = b);
        // The loop polls at most 150 times at 20 ms, about 3 seconds, and idles the main looper
        // each time so a callback posted there can run.
        for (int i = 0; i < 150 && got[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The file id reaches the server as the fileid query parameter, so "F-7" arrives as
        // "fileid=F-7".
        assertEquals("fileid=F-7", asked[0]);
        byte[] jpeg = Base64.decode(got[0], Base64.NO_WRAP);
        // Decoding with BitmapFactory and checking the width shows the Base64 holds a real image
        // of the served size.
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(back);
        assertEquals(8, back.getWidth());

        // A cached picture is handed over at once.
        ACache.get(app).put("F-8", "cached", 60);
        // No looper pumping comes between this call and the check, so a cached value must be
        // delivered synchronously.
        GainPicture.getPicture(app, "F-8", null, b -> got[0] = b);
        assertEquals("cached", got[0]);
    }

    /** A picture the download server refuses is handed over as none, so the caller does not wait for ever. */
    @Test
    public void refusedPictureIsHandedOverAsNone() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A length of -1 sends the 404 with no body.
        server.createContext("/cims-resapi/download/download.do", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        System.setProperty(HttpUtils.DOWNLOAD_SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        // A separate flag is needed because null is the expected value, so got alone could not
        // show the callback ran.
        boolean[] answered = new boolean[1];
        // A non-null starting value means a null read afterwards can only come from the callback.
        got[0] = "none yet";
        GainPicture.getPicture(RuntimeEnvironment.getApplication(), "F-9", null, b -> { answered[0] = true; got[0] = b; });
        for (int i = 0; i < 150 && !answered[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(answered[0]);
        assertNull(got[0]);
    }
}
