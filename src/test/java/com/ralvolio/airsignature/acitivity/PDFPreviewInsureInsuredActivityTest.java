/*
 * Robolectric checks of PDFPreviewInsureInsuredActivity, each started by an ACTION_VIEW intent
 * that carries PrtNo and AppId extras and a small hand-written PDF. The open helper writes that
 * PDF to a temporary file; the streamed case instead registers a content Uri with the shadow
 * content resolver. A one-page document must show signToubaorenButton, a page-less one must raise
 * a dialog whose positive button finishes the screen, and saving with nothing signed must be
 * refused while closing finishes at once.
 */
package com.ralvolio.airsignature.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class PDFPreviewInsureInsuredActivityTest {

    /**
     * Returns the screen already created, started and resumed, because setup() runs the whole
     * lifecycle before get(); each call writes its own temporary file.
     */
    private PDFPreviewInsureInsuredActivity open(String pdf) throws Exception {
        File f = File.createTempFile("insure", ".pdf");
        // ISO-8859-1 turns each character into exactly one byte, so the file holds the PDF text
        // byte for byte.
        Files.write(f.toPath(), pdf.getBytes("ISO-8859-1"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)).putExtra("PrtNo", "P1").putExtra("AppId", "A1");
        return Robolectric.buildActivity(PDFPreviewInsureInsuredActivity.class, view).setup().get();
    }

    @Test
    public void opensTheDocumentWithTheSigningButtonsAndRefusesOneWithNoPages() throws Exception {
        // The single object typed /Page makes a document of one page.
        PDFPreviewInsureInsuredActivity preview = open("%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF");
        assertEquals(View.VISIBLE, preview.findViewById(R.id.signToubaorenButton).getVisibility());
        assertFalse(preview.isFinishing());

        // Only the header and the end marker, so the document has no pages and the refusal dialog
        // appears.
        PDFPreviewInsureInsuredActivity empty = open("%PDF-1.4\n%%EOF");
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refusal.isShowing());
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());
    }

    /** A document that its provider streams, not telling its length beforehand, opens with its signing buttons. */
    @Test
    public void opensADocumentItsProviderStreams() throws Exception {
        Uri doc = Uri.parse("content://downloads/insure.pdf");
        byte[] pdf = "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF".getBytes("ISO-8859-1");
        // The shadow resolver answers this content Uri with a fresh stream from the supplier each
        // time it is opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(doc,
                () -> new FilterInputStream(new ByteArrayInputStream(pdf)) {
                    @Override
                    public int available() {
                        // Reporting 0 available bytes means the screen can get the whole document
                        // only by reading the stream to its end, not by sizing a buffer from
                        // available().
                        return 0;
                    }
                });
        Intent view = new Intent(Intent.ACTION_VIEW, doc).putExtra("PrtNo", "P1").putExtra("AppId", "A1");
        PDFPreviewInsureInsuredActivity preview = Robolectric.buildActivity(PDFPreviewInsureInsuredActivity.class, view).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.signToubaorenButton).getVisibility());
        assertFalse(preview.isFinishing());
    }

    /** The pad (a stand-in) makes no signature: saving is refused with a tip, and with nothing signed closing asks nothing. */
    @Test
    public void saveWithNoSignatureIsRefusedAndCloseLeaves() throws Exception {
        PDFPreviewInsureInsuredActivity preview = open("%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF");
        preview.findViewById(R.id.signToubaorenButton).performClick();
        preview.findViewById(R.id.btn_save).performClick();
        // The tip asks the user to sign before saving, and the screen stays open.
        assertEquals("请签名后再保存", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());
        // With nothing signed, the close control finishes the screen straight away, with no
        // confirm dialog.
        preview.findViewById(R.id.ll_closeReader).performClick();
        assertTrue(preview.isFinishing());
    }
}
