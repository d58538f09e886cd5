// Stand-in for the exocr card-recognition engine's ID card screens (package dalravex.idcard), which cannot be had here.
// Plain stand-in: the engine recognises nothing, so its capture runs on to manual entry of the card and confirms it.
package dalravex.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldevan.ebz.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Shows the ID card side read for confirmation: confirm hands it back under the same key, retry closes. */
public class IDPhotoResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_card_result);
        final String key = getIntent().hasExtra("idBackInfo") ? "idBackInfo" : "idFrontInfo";
        final String value = getIntent().getStringExtra(key);
        StringBuilder shown = new StringBuilder();
        try {
            JSONObject info = new JSONObject(value).getJSONObject("rtninfo");
            for (Iterator<String> it = info.keys(); it.hasNext(); ) {
                String v = info.optString(it.next());
                if (!v.isEmpty()) shown.append(v).append('\n');
            }
        } catch (JSONException | NullPointerException e) {
            shown.setLength(0);
        }
        ((TextView) findViewById(R.id.tv_card_result)).setText(shown.toString().trim());
        findViewById(R.id.btn_result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(key, value));
                finish();
            }
        });
        findViewById(R.id.btn_result_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
