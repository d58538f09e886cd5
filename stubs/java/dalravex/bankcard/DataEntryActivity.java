// Stand-in for the exocr card-recognition engine's bank card screens (package dalravex.bankcard), which cannot be had here.
// Plain stand-in: the engine recognises nothing, so its capture runs on to manual entry of the card and confirms it.
package dalravex.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldevan.ebz.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Manual bank card entry: the number (12 to 19 digits), bank and holder, checked on the result screen. */
public class DataEntryActivity extends Activity {
    static final int REQUEST_CONFIRM = 2;
    private EditText cardNo, bankName, holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_bank_data_entry);
        cardNo = (EditText) findViewById(R.id.et_card_no);
        bankName = (EditText) findViewById(R.id.et_bank_name);
        holder = (EditText) findViewById(R.id.et_card_holder);
        ((Button) findViewById(R.id.btn_entry_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String no = cardNo.getText().toString().replace(" ", "");
                if (!no.matches("\\d{12,19}")) {
                    Toast.makeText(DataEntryActivity.this, R.string.ocr_card_no_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(DataEntryActivity.this, BankPhotoResultActivity.class);
                i.putExtra("bankInfo", bankInfo(no, bankName.getText().toString(), holder.getText().toString()));
                startActivityForResult(i, REQUEST_CONFIRM);
            }
        });
    }

    /** The result in the recogniser's form: rtncode "0" and rtninfo with the card's fields. */
    static String bankInfo(String no, String bank, String name) {
        try {
            JSONObject info = new JSONObject();
            info.put("cardNum", no);
            info.put("cardName", name);
            info.put("cardType", "");
            info.put("bankName", bank);
            info.put("validDate", "");
            info.put("cardNumImg", "");
            info.put("frontFullImage", "");
            return new JSONObject().put("rtncode", "0").put("rtninfo", info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONFIRM && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
