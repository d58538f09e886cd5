// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

public class PDFPreviewGridActivityData {
    private static PDFPreviewGridActivityData singleton;
    public MuPDFCore core;
    public int position;

    public static void set(PDFPreviewGridActivityData d) { singleton = d; }

    public static PDFPreviewGridActivityData get() {
        if (singleton == null) singleton = new PDFPreviewGridActivityData();
        return singleton;
    }
}
