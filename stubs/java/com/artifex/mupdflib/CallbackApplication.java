// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

public class CallbackApplication {
    /** Page-view reports for the library's analytics hook; the stand-in keeps none. */
    public static class MuPDFCallbackClass {
        public static void sendGaiView(String view) { }
    }
}
