// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Thumbnail strip: one numbered cell a page (no thumbnails are drawn). */
public class ToolbarPreviewAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;
    private int currentlyViewing;

    public ToolbarPreviewAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    public void setCurrentlyViewing(int page) {
        currentlyViewing = page;
        notifyDataSetChanged();
    }

    @Override public int getCount() { return core.countPages(); }
    @Override public Object getItem(int position) { return position; }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        v.setText(String.valueOf(position + 1));
        v.setSelected(position == currentlyViewing);
        return v;
    }
}
