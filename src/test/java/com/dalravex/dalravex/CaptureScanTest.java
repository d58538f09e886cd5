/*
 * Walks the bank-card path of CaptureScan screen by screen, because Robolectric does not pass
 * results between activities built separately. Each next intent is taken from the shadow, and each
 * result is handed back up the chain by hand. The recognition screen reads nothing in tests and
 * moves straight on to manual entry. The typed number flows through the confirmation screen back
 * to CardRecoActivity as the "bankInfo" extra, which JsonUtils then parses. Two further tests
 * cover a number of the wrong length and a cancelled entry.
 */
package com.dalravex.dalravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;

import dalravex.bankcard.BankPhotoResultActivity;
import dalravex.bankcard.CardRecoActivity;
import dalravex.bankcard.DataEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CaptureScanTest {

    /** Bank card: the engine reads nothing, so the number typed and confirmed comes back as bankInfo. */
    @Test
    public void bankCardRunsOnToManualEntryAndReturnsIt() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity stands in for the calling page, and "0" selects the front-side bank
        // card scan.
        new CaptureScan().onBankBtnPress(page, "0");
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureScan.MY_SCAN_REQUEST_CODE_BANK, scan.requestCode);

        // CardRecoActivity is built from the intent it was started with, and it immediately asks
        // for DataEntryActivity for a result.
        CardRecoActivity reco = Robolectric.buildActivity(CardRecoActivity.class, scan.intent).setup().get();
        ShadowActivity.IntentForResult entryReq = shadowOf(reco).getNextStartedActivityForResult();
        DataEntryActivity entry = Robolectric.buildActivity(DataEntryActivity.class, entryReq.intent).setup().get();

        ((EditText) entry.findViewById(R.id.et_card_no)).setText("6222 0202 0011 2233 445");
        ((EditText) entry.findViewById(R.id.et_bank_name)).setText("工商银行");
        // Confirming a valid number opens BankPhotoResultActivity for a result, carrying the
        // entered data.
        entry.findViewById(R.id.btn_entry_confirm).performClick();
        ShadowActivity.IntentForResult confirmReq = shadowOf(entry).getNextStartedActivityForResult();
        BankPhotoResultActivity result = Robolectric.buildActivity(BankPhotoResultActivity.class, confirmReq.intent).setup().get();
        // The number was typed in spaced groups, and the result screen must show it as a run of 19
        // digits with the spaces dropped.
        assertTrue(((TextView) result.findViewById(R.id.tv_card_result)).getText().toString().contains("6222020200112233445"));
        result.findViewById(R.id.btn_result_confirm).performClick();

        // Results travel back innermost first: the result screen to entry, then entry to
        // recognition. Each step uses the request intent that started the screen below it.
        Intent back = shadowOf(result).getResultIntent();
        shadowOf(entry).receiveResult(confirmReq.intent, shadowOf(result).getResultCode(), back);
        shadowOf(reco).receiveResult(entryReq.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(reco).getResultCode());
        // This extra is what the calling page receives, as a JSON string.
        String bankInfo = shadowOf(reco).getResultIntent().getStringExtra("bankInfo");

        // The page's own parser reads what the screens hand back.
        JSONObject parsed = new JSONObject(JsonUtils.processBankJson1(bankInfo)).getJSONObject("rtninfo");
        // The parsed number has no spaces, and the bank name passes through unchanged.
        assertEquals("6222020200112233445", parsed.getString("bankcardno"));
        assertEquals("工商银行", parsed.getString("bankname"));
    }

    /** A number that is not 12 to 19 digits is refused with a message and goes no further. */
    @Test
    public void shortCardNumberIsRefused() {
        // Built without an intent, the entry screen still has its fields and its confirm button.
        DataEntryActivity entry = Robolectric.buildActivity(DataEntryActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.et_card_no)).setText("12345");
        // "12345" has 5 digits, below the 12-digit minimum, so the confirm click must stop there.
        entry.findViewById(R.id.btn_entry_confirm).performClick();
        assertNull(shadowOf(entry).getNextStartedActivityForResult());
        // The toast text is read from the app's string resource, so the check follows that
        // resource.
        assertEquals(entry.getString(R.string.ocr_card_no_invalid), ShadowToast.getTextOfLatestToast());
    }

    /** Backing out of entry leaves the scan cancelled. */
    @Test
    public void cancelledEntryCancelsScan() {
        // The recognition screen starts manual entry even when built without an intent.
        CardRecoActivity reco = Robolectric.buildActivity(CardRecoActivity.class).setup().get();
        ShadowActivity.IntentForResult entryReq = shadowOf(reco).getNextStartedActivityForResult();
        // Delivering RESULT_CANCELED with no data must make CardRecoActivity cancel in turn and
        // finish.
        shadowOf(reco).receiveResult(entryReq.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reco).getResultCode());
        assertTrue(reco.isFinishing());
    }
}
