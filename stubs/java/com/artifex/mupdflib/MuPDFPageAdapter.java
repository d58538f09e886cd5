// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** One blank page view a page; the signature pictures it is given are kept for the pages. */
public class MuPDFPageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;
    private List<PdfPreviewHelper> signPics = new ArrayList<PdfPreviewHelper>();

    public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport support, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    public void setSignPicList(List<PdfPreviewHelper> list) {
        signPics = list == null ? new ArrayList<PdfPreviewHelper>() : list;
        notifyDataSetChanged();
    }

    @Override public int getCount() { return core.countPages(); }
    @Override public Object getItem(int position) { return null; }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new PageView(context);
    }

    static class PageView extends View implements MuPDFView {
        PageView(Context context) { super(context); }
        @Override public void deselectAnnotation() { }
        @Override public void releaseBitmaps() { }
    }
}
