/*
 * Walks the ID-card entry chain by hand. CaptureActivity starts IDCardEditActivity for a result,
 * and that screen's confirm starts IDPhotoResultActivity. Each result is then handed back with
 * receiveResult, innermost first. The static Contacts.ocr_mode, set before CaptureActivity is
 * built, decides whether the edit screen shows the face-side fields ("0") or the emblem-side field
 * ("1").
 */
package dalravex.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.dalravex.dalravex.Contacts;
import com.eldevan.ebz.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CaptureActivityTest {

    /** Face side (ocr_mode "0"): the typed card comes back as idFrontInfo in the form the page reads. */
    @Test
    public void frontSideEntryComesBackAsIdFrontInfo() throws Exception {
        Contacts.ocr_mode = "0";
        CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The edit screen is built from the intent CaptureActivity started, so it receives the
        // mode it was sent.
        ShadowActivity.IntentForResult editReq = shadowOf(cap).getNextStartedActivityForResult();
        IDCardEditActivity edit = Robolectric.buildActivity(IDCardEditActivity.class, editReq.intent).setup().get();
        assertEquals(View.GONE, edit.findViewById(R.id.ll_id_back).getVisibility());

        ((EditText) edit.findViewById(R.id.et_id_name)).setText("张三");
        ((EditText) edit.findViewById(R.id.et_id_no)).setText("11010519491231002x");
        // The number is typed ending in a lowercase x; the result read back holds it in upper
        // case.
        edit.findViewById(R.id.btn_entry_confirm).performClick();
        ShadowActivity.IntentForResult confirmReq = shadowOf(edit).getNextStartedActivityForResult();
        IDPhotoResultActivity result = Robolectric.buildActivity(IDPhotoResultActivity.class, confirmReq.intent).setup().get();
        result.findViewById(R.id.btn_result_confirm).performClick();

        // Results go back in the reverse order of the starts: the result screen's goes to the edit
        // screen, then the edit screen's goes to CaptureActivity.
        shadowOf(edit).receiveResult(confirmReq.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        shadowOf(cap).receiveResult(editReq.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(cap).getResultCode());
        // idFrontInfo is a JSON string whose rtninfo object holds the card number and the name.
        JSONObject info = new JSONObject(shadowOf(cap).getResultIntent().getStringExtra("idFrontInfo")).getJSONObject("rtninfo");
        assertEquals("11010519491231002X", info.getString("cardNo"));
        assertEquals("张三", info.getString("name"));
    }

    /** Emblem side asks only for the validity period; a number of the wrong form is refused on the face side. */
    @Test
    public void sidesAndNumberForm() {
        Contacts.ocr_mode = "1";
        CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowActivity.IntentForResult editReq = shadowOf(cap).getNextStartedActivityForResult();
        IDCardEditActivity back = Robolectric.buildActivity(IDCardEditActivity.class, editReq.intent).setup().get();
        assertEquals(View.GONE, back.findViewById(R.id.ll_id_front).getVisibility());
        ((EditText) back.findViewById(R.id.et_id_valid)).setText("2010.01.01-2030.01.01");
        back.findViewById(R.id.btn_entry_confirm).performClick();
        // The emblem side's confirm moves on to the next screen and attaches an idBackInfo extra.
        assertEquals(true, shadowOf(back).getNextStartedActivityForResult().intent.hasExtra("idBackInfo"));

        IDCardEditActivity front = Robolectric.buildActivity(IDCardEditActivity.class).setup().get();
        ((EditText) front.findViewById(R.id.et_id_no)).setText("1101051949123100");
        // A 16-character number, two short of the 18 typed in the first test, leads to no next
        // screen being started.
        front.findViewById(R.id.btn_entry_confirm).performClick();
        assertNull(shadowOf(front).getNextStartedActivityForResult());
    }
}
