// Stand-in for the exocr card-recognition engine's own screen (package dalravex), which cannot be had here.
// Plain stand-in: it recognises nothing and answers at once that no card was recognised.
package dalravex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recognition engine's screen. The engine here recognises nothing, so it answers at once with
 * a failure (rtncode "-1", with an empty rtninfo) in the "info" extra and in g.g / g.h, where the callers read it.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject info = new JSONObject();
        try {
            info.put("rtncode", "-1");
            info.put("rtnmsg", "no card recognised");
            info.put("rtninfo", new JSONObject());
        } catch (JSONException ignored) {
        }
        g.g = info.toString();
        g.h = info.toString();
        setResult(RESULT_CANCELED, new Intent().putExtra("info", info.toString()));
        finish();
    }
}
