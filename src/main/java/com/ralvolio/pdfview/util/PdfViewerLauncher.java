package com.ralvolio.pdfview.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 在 PDF 预览界面打开本地文件
 */
public class PdfViewerLauncher {

    public static void open(Activity activity, String filePath, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(filePath)));
        // The target is given by class name within this app's package, so the name must match that
        // activity exactly.
        intent.setClassName(activity, "com.ralvolio.pdfview.view.PDFPreviewActivity");
        intent.putExtra("docname", title);
        activity.startActivity(intent);
    }
}
