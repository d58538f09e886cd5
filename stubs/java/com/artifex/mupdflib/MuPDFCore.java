// Stand-in for the MuPDF viewer library (com.artifex.mupdflib): a renderer that cannot be had here.
// Plain stand-in: only the members the project calls; it renders nothing.
package com.artifex.mupdflib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Holds the document bytes; counts the page objects of a PDF. Draws nothing. */
public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final byte[] data;
    private final String format;
    private int displayPages = 1;
    private int pages = -1;

    public MuPDFCore(Context context, String filename) throws Exception {
        File f = new File(filename);
        byte[] b = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int off = 0, n;
            while (off < b.length && (n = in.read(b, off, b.length - off)) > 0) off += n;
        }
        data = b;
        format = filename.toLowerCase().endsWith(".gproof") ? "GPROOF" : "PDF";
    }

    public MuPDFCore(Context context, byte[] buffer, String magic) throws Exception {
        if (buffer == null) throw new IOException("no data");
        data = buffer;
        format = "PDF";
    }

    public synchronized int countPages() {
        if (pages < 0) {
            String text = new String(data, StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF")) { pages = 0; return 0; }
            Matcher m = PAGE.matcher(text);
            int n = 0;
            while (m.find()) n++;
            pages = n;
        }
        return pages;
    }

    public int getDisplayPages() { return displayPages; }
    public void setDisplayPages(int pages) { displayPages = pages; }
    public String fileFormat() { return format; }
    public boolean needsPassword() {
        return new String(data, StandardCharsets.ISO_8859_1).contains("/Encrypt");
    }
    /** The stand-in cannot decrypt: no password opens an encrypted document. */
    public boolean authenticatePassword(String password) { return false; }
    public MuPDFAlert waitForAlert() { return null; }
    public void replyToAlert(MuPDFAlert alert) { }
    public void startAlerts() { }
    public void stopAlerts() { }
    public int getNumSepsOnPage(int page) { return 0; }
    public Separation getSep(int page, int sep) { return null; }
    public void controlSepOnPage(int page, int sep, boolean disable) { }
    /** Proofing needs the renderer: none is made. */
    public String startProof(int resolution) { return null; }
    public void endProof(String filename) { }
    public boolean hasChanges() { return false; }
    public void save() { }
    public void onDestroy() { }
}
