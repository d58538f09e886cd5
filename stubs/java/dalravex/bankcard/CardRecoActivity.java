// Stand-in for the exocr card-recognition engine's bank card screens (package dalravex.bankcard), which cannot be had here.
// Plain stand-in: the engine recognises nothing, so its capture runs on to manual entry of the card and confirms it.
package dalravex.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Bank card recognition. The card engine here recognises nothing, so the screen runs on to manual
 * entry and hands back what the user confirmed ("bankInfo"), or RESULT_CANCELED.
 */
public class CardRecoActivity extends Activity {
    static final int REQUEST_ENTRY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            startActivityForResult(new Intent(this, DataEntryActivity.class), REQUEST_ENTRY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ENTRY) return;
        if (resultCode == RESULT_OK && data != null) setResult(RESULT_OK, data);
        else setResult(RESULT_CANCELED);
        finish();
    }
}
