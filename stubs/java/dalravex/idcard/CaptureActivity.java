// Stand-in for the exocr card-recognition engine's ID card screens (package dalravex.idcard), which cannot be had here.
// Plain stand-in: the engine recognises nothing, so its capture runs on to manual entry of the card and confirms it.
package dalravex.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalravex.dalravex.Contacts;

/**
 * ID card recognition. The card engine here recognises nothing, so the screen runs on to manual
 * entry of the side the page asked for (Contacts.ocr_mode "0" face side, "1" emblem side) and
 * hands back what the user confirmed ("idFrontInfo" or "idBackInfo"), or RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
    static final int REQUEST_EDIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent i = new Intent(this, IDCardEditActivity.class);
            i.putExtra("back", "1".equals(Contacts.ocr_mode));
            startActivityForResult(i, REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_EDIT) return;
        if (resultCode == RESULT_OK && data != null) setResult(RESULT_OK, data);
        else setResult(RESULT_CANCELED);
        finish();
    }
}
