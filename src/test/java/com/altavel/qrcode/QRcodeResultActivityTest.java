/*
 * Checks QRcodeResultActivity as it is reached from a real scan. The helper drives
 * CaptureActivity's handleDecode with a synthetic QR_CODE Result, then builds the result screen
 * from the exact intent the scanner started. One code holds a web address and one holds plain
 * text, and the test checks what tapping the shown result does for each and what the "again"
 * button starts.
 */
package com.altavel.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ralvolio.activity.HtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class QRcodeResultActivityTest {

    /**
     * Going through the scanner means the result screen gets exactly the extras handleDecode puts
     * on its intent, rather than ones guessed by the test.
     */
    private QRcodeResultActivity resultOf(String text) {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The raw bytes and result points are left null, and only the text and the QR_CODE format
        // are supplied.
        scanner.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));
        Intent shown = shadowOf(scanner).getNextStartedActivity();
        return Robolectric.buildActivity(QRcodeResultActivity.class, shown).setup().get();
    }

    /** A code read outside the plug-in is shown: a web address opens in the web screen, other text is copied, "again" scans anew. */
    @Test
    public void aReadCodeIsShownOpenedOrCopied() {
        QRcodeResultActivity web = resultOf("https://insurer.example/p?id=7");
        // Tapping the result text of a web address must open HtmlActivity with that address under
        // "Url".
        web.findViewById(R.id.qrresult_tv_result).performClick();
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://insurer.example/p?id=7", page.getStringExtra("Url"));

        QRcodeResultActivity text = resultOf("POLICY-7");
        // Tapping plain text must copy it to the clipboard and show the confirmation toast,
        // instead of opening a page.
        text.findViewById(R.id.qrresult_tv_result).performClick();
        ClipboardManager clip = (ClipboardManager) text.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("POLICY-7", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // The "again" button restarts scanning by starting CaptureActivity anew.
        text.findViewById(R.id.qrresult_again).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(text).getNextStartedActivity().getComponent().getClassName());
    }
}
