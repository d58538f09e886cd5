package mylibrary.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

/** Posts the face screens' photos to the face server the web page named (url, else baseUrl). */
public class HttpPoster {
    public static String url;
    public static String baseUrl;
    private static final HttpPoster instance = new HttpPoster();
    private final AsyncHttpClient client = new AsyncHttpClient();

    public static HttpPoster getInstance() {
        return instance;
    }

    public static void post(Context context, String body, HttpEntity entity, String contentType,
                            ResponseHandlerInterface handler) {
        String target = url != null ? url : baseUrl;
        instance.client.post(context, target, entity, contentType, handler);
    }

    /** true drops every request in flight; their handlers hear nothing more. */
    public void setCancelled(boolean cancelled) {
        if (cancelled) client.cancelAllRequests(true);
    }
}
