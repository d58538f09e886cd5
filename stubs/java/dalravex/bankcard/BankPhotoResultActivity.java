// Stand-in for the exocr card-recognition engine's bank card screens (package dalravex.bankcard), which cannot be had here.
// Plain stand-in: the engine recognises nothing, so its capture runs on to manual entry of the card and confirms it.
package dalravex.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldevan.ebz.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows the bank card read ("bankInfo") for confirmation: confirm hands it back, retry closes. */
public class BankPhotoResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_card_result);
        final String bankInfo = getIntent().getStringExtra("bankInfo");
        String shown = "";
        try {
            JSONObject info = new JSONObject(bankInfo).getJSONObject("rtninfo");
            shown = info.optString("bankName") + "\n" + info.optString("cardNum") + "\n" + info.optString("cardName");
        } catch (JSONException | NullPointerException e) {
            shown = "";
        }
        ((TextView) findViewById(R.id.tv_card_result)).setText(shown.trim());
        findViewById(R.id.btn_result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("bankInfo", bankInfo));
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
