package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-pdf-viewer's PDFView, which no registry serves and whose renderer is native
 * code: it has only the calls the app makes. load() opens the file the Uri names and shows a plain
 * placeholder (the file's name and size) in place of its pages.
 */
public class PDFView extends TextView {
    private Uri uri;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * The library returns a Configurator here; this stub returns the view itself, and its load()
     * reads the file on the calling thread.
     */
    public PDFView fromUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public void load() {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            long size = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                size += n;
            }
            setText("PDF " + uri.getLastPathSegment() + "\n" + size + " bytes");
        } catch (IOException e) {
            setText("Cannot open " + uri.getLastPathSegment());
        }
    }
}
