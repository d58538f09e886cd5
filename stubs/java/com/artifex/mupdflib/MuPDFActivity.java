// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

import android.app.Activity;

/** The library's own viewer screen; the stand-in shows nothing and closes. */
public class MuPDFActivity extends Activity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
