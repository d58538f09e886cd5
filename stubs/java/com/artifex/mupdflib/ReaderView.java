// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/** Shows one page view of its adapter at a time. */
public class ReaderView extends FrameLayout {
    public static abstract class ViewMapper {
        public abstract void applyToView(View view);
    }

    private Adapter adapter;
    private int current;
    private View shown;

    public ReaderView(Context context) { super(context); }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        show();
    }

    public int getDisplayedViewIndex() { return current; }

    public void setDisplayedViewIndex(int i) {
        if (adapter == null || i < 0 || i >= adapter.getCount()) return;
        boolean moved = i != current;
        current = i;
        show();
        if (moved) onMoveToChild(i);
    }

    public View getDisplayedView() { return shown; }

    public void applyToChildren(ViewMapper mapper) {
        if (shown != null) mapper.applyToView(shown);
    }

    public void refresh(boolean reflow) { show(); }
    public void resetupChildren() { show(); }
    public void setLinksHighlighted(boolean b) { }
    public void setScrollingDirectionHorizontal(boolean b) { }

    protected void onMoveToChild(int i) { }
    protected void onTapMainDocArea() { }
    protected void onDocMotion() { }
    protected void onHit(Hit item) { }

    private void show() {
        removeAllViews();
        shown = null;
        if (adapter != null && current < adapter.getCount()) {
            shown = adapter.getView(current, null, this);
            addView(shown);
        }
    }
}
