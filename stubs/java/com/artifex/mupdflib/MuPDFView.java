// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

public interface MuPDFView {
    void deselectAnnotation();
    void releaseBitmaps();
}
