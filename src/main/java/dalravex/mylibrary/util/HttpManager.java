package dalravex.mylibrary.util;

import com.loopj.android.http.AsyncHttpClient;

/** The face screens' one HTTP client, so that leaving a screen can cancel its requests. */
public class HttpManager {
    private static AsyncHttpClient client;

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) client = new AsyncHttpClient();
        return client;
    }
}
