// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

import android.content.Context;

/** Text search needs the renderer's text layer: the stand-in finds nothing. */
public abstract class SearchTask {
    public SearchTask(Context context, MuPDFCore core) { }
    protected abstract void onTextFound(SearchTaskResult result);
    public void go(String text, int direction, int displayPage, int searchPage) { }
    public void stop() { }
}
