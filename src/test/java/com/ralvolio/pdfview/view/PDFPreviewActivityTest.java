package com.ralvolio.pdfview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class PDFPreviewActivityTest {

    @Test
    public void theLauncherOpensTheFileUnderItsTitle() throws Exception {
        File f = File.createTempFile("clause", ".pdf");
        Files.write(f.toPath(), "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF".getBytes("ISO-8859-1"));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PdfViewerLauncher.open(page, f.getPath(), "掌上保");
        Intent open = shadowOf(page).getNextStartedActivity();

        PDFPreviewActivity preview = Robolectric.buildActivity(PDFPreviewActivity.class, open).setup().get();
        assertFalse(preview.isFinishing());
        assertEquals("掌上保", ((TextView) preview.findViewById(R.id.pdf_show_file_title)).getText().toString());
    }
}
