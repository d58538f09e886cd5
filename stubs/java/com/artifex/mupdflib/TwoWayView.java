// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

import android.content.Context;
import android.widget.ListView;

public class TwoWayView extends ListView {
    public enum Orientation { HORIZONTAL, VERTICAL }
    private Orientation orientation = Orientation.VERTICAL;

    public TwoWayView(Context context) { super(context); }

    public void setOrientation(Orientation orientation) { this.orientation = orientation; }

    /** Scrolls so that the item at position starts offset pixels from the start edge. */
    public void setSelectionFromOffset(int position, int offset) { setSelectionFromTop(position, offset); }
}
