/*
 * Opens PDFPreviewActivity the way app pages do, through PdfViewerLauncher, using a small PDF
 * written to a temp file. open builds a throwaway host Activity, lets the launcher start the
 * preview from it, then builds the preview from the Intent that was started. One test checks the
 * title passed to the launcher. The other checks that a file without a page brings up a dialog
 * whose positive button closes the screen.
 */
package com.ralvolio.pdfview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.pdfview.util.PdfViewerLauncher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class PDFPreviewActivityTest {

    /** Opens the document through the launcher, as the pages do. */
    private PDFPreviewActivity open(String pdf) throws Exception {
        File f = File.createTempFile("clause", ".pdf");
        // ISO-8859-1 maps each char to one byte, so the PDF markers are written exactly as given.
        Files.write(f.toPath(), pdf.getBytes("ISO-8859-1"));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PdfViewerLauncher.open(page, f.getPath(), "掌上保");
        Intent open = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(PDFPreviewActivity.class, open).setup().get();
    }

    @Test
    public void theLauncherOpensTheFileUnderItsTitle() throws Exception {
        // The single object declares one page, which is enough for the preview to stay open.
        PDFPreviewActivity preview = open("%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF");
        assertFalse(preview.isFinishing());
        assertEquals("掌上保", ((TextView) preview.findViewById(R.id.pdf_show_file_title)).getText().toString());
    }

    /** A document with no page can't be opened: the screen says so, and its button closes it. */
    @Test
    public void aDocumentWithNoPageIsRefused() throws Exception {
        // Only the header and end marker, with no page object.
        PDFPreviewActivity preview = open("%PDF-1.4\n%%EOF");
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(preview.getString(R.string.cannot_open_document), shadowOf(refusal).getTitle().toString());
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(preview.isFinishing());
    }
}
