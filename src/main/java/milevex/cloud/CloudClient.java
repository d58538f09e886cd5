/*
 * Sends JSON requests to a caller-supplied URL on one background thread and hands each outcome
 * back on the main looper. Each public call packs its strings into a flat JSON object with body
 * and goes through post. post records the submitted task in pending, so cancel can interrupt it. A
 * call is reported as a success only when the HTTP status is 200 and the answer's rtncode is 0.
 * Any other status, unparsable answer or I/O error becomes a failure carrying the status, or -1
 * when no response arrived, and the text.
 */
package milevex.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Client of the cloud OCR and face service: each call posts one JSON body to the URL the caller
 * hands in and reports the answer on the main thread: a success when the service answers that it
 * did the job (rtncode 0), else a failure with its answer or the error.
 */
public class CloudClient {
    private static CloudClient instance;
    /**
     * A single-thread executor runs requests one at a time in submission order; post makes a new
     * one if this one has been shut down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Only the latest submitted task is kept, so cancel reaches the newest call but not earlier
     * ones still queued or running.
     */
    private Future<?> pending;

    public static synchronized CloudClient getInstance() {
        if (instance == null) instance = new CloudClient();
        return instance;
    }

    public void recognize(Context context, String url, String image, String bizInfo, String type, OcrCallback cb) {
        post(url, body("bizInfo", bizInfo, "type", type, "image", image), cb);
    }

    public void verifyFace(Context context, String url, String bizInfo, String image, OcrCallback cb) {
        post(url, body("bizInfo", bizInfo, "image", image), cb);
    }

    public void checkAlive(Context context, String url, String bizInfo, String image, int moveType, OcrCallback cb) {
        post(url, body("bizInfo", bizInfo, "moveType", String.valueOf(moveType), "image", image), cb);
    }

    public void uploadFace(Context context, String url, String bizInfo, String image, OcrCallback cb) {
        post(url, body("bizInfo", bizInfo, "image", image), cb);
    }

    public void uploadImage(Context context, String url, String image, String type, String bizInfo, OcrCallback cb) {
        post(url, body("bizInfo", bizInfo, "type", type, "image", image), cb);
    }

    public void uploadPhotos(Context context, String url, List<String> images, String type, String bizInfo, OcrCallback cb) {
        JSONObject o = body("bizInfo", bizInfo, "type", type);
        try {
            o.put("images", new JSONArray(images));
        } catch (JSONException ignored) {
        }
        post(url, o, cb);
    }

    /** Drops the call in flight: its answer is not reported. */
    public void cancel() {
        if (pending != null) pending.cancel(true);
        pending = null;
    }

    public void release() {
        cancel();
    }

    private static JSONObject body(String... kv) {
        JSONObject o = new JSONObject();
        try {
            // Arguments are read as key then value; with an odd count the last key is dropped, so
            // ("a","1","b") gives {"a":"1"}.
            for (int i = 0; i + 1 < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        } catch (JSONException ignored) {
        }
        return o;
    }

    private void post(final String url, final JSONObject body, final OcrCallback cb) {
        if (executor.isShutdown()) executor = Executors.newSingleThreadExecutor();
        pending = executor.submit(new Runnable() {
            public void run() {
                int code = -1;
                String text;
                boolean ok = false;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(20000);
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    code = c.getResponseCode();
                    // Non-200 answers are read from the error stream, which read turns into ""
                    // when the connection gives none.
                    text = read(code == HttpURLConnection.HTTP_OK ? c.getInputStream() : c.getErrorStream());
                    ok = code == HttpURLConnection.HTTP_OK && done(text);
                } catch (IOException | RuntimeException e) {
                    // An exception message can be null, so String.valueOf turns it into the text
                    // "null" and the callback still gets a string.
                    text = String.valueOf(e.getMessage());
                }
                // cancel(true) interrupts this thread; when the interrupt flag is still set at
                // this point, the result is dropped and no callback runs.
                if (Thread.currentThread().isInterrupted()) return;
                final int status = code;
                final String result = text;
                final boolean success = ok;
                main.post(new Runnable() {
                    public void run() {
                        if (success) cb.onSuccess(status, result);
                        else cb.onFailure(status, result);
                    }
                });
            }
        });
    }

    /** Whether the answer says the job was done: its rtncode is 0. */
    private static boolean done(String answer) {
        try {
            // optInt yields -1 for a missing rtncode, so {"rtncode":0} counts as done while {} or
            // text that is not JSON does not.
            return new JSONObject(answer).optInt("rtncode", -1) == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream s = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = s.read(buf)) > 0) b.write(buf, 0, n);
            return b.toString("UTF-8");
        }
    }
}
