// Stand-in for the exocr card-recognition engine's ID card screens (package dalravex.idcard), which cannot be had here.
// Plain stand-in: the engine recognises nothing, so its capture runs on to manual entry of the card and confirms it.
package dalravex.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldevan.ebz.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manual ID card entry. Face side: name, sex, nation, birthday, address and the 18-character
 * number; emblem side ("back" extra): the validity period and the issuing authority, either of
 * which may be left empty. Checked on the result screen.
 */
public class IDCardEditActivity extends Activity {
    static final int REQUEST_CONFIRM = 2;
    private boolean back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_idcard_edit);
        back = getIntent().getBooleanExtra("back", false);
        findViewById(R.id.ll_id_front).setVisibility(back ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_id_back).setVisibility(back ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_entry_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = back ? backInfo() : frontInfo();
                if (info == null) {
                    Toast.makeText(IDCardEditActivity.this, R.string.ocr_id_no_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(IDCardEditActivity.this, IDPhotoResultActivity.class);
                i.putExtra(back ? "idBackInfo" : "idFrontInfo", info);
                startActivityForResult(i, REQUEST_CONFIRM);
            }
        });
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /** null when the number is not 17 digits and a digit or X. */
    private String frontInfo() {
        String no = text(R.id.et_id_no).toUpperCase();
        if (!no.matches("\\d{17}[\\dX]")) return null;
        try {
            JSONObject info = new JSONObject().put("cardNo", no).put("name", text(R.id.et_id_name))
                    .put("sex", text(R.id.et_id_sex)).put("nation", text(R.id.et_id_nation))
                    .put("birthday", text(R.id.et_id_birthday)).put("address", text(R.id.et_id_address))
                    .put("frontFullImage", "").put("faceImage", "");
            return new JSONObject().put("rtncode", "0").put("rtninfo", info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String backInfo() {
        try {
            JSONObject info = new JSONObject().put("validPeriod", text(R.id.et_id_valid))
                    .put("issuingAuthority", text(R.id.et_id_authority)).put("backFullImage", "");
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
