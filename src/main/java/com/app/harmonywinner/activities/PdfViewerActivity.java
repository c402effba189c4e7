/*
 * Displays the PDF at the path in Constants.filePath, which ContestDetailActivity.notifyUser sets
 * just before posting the download notification that opens this screen.
 */
package com.app.harmonywinner.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.harmonywinner.R;
import com.app.harmonywinner.constants.Constants;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class PdfViewerActivity extends AppCompatActivity {
    PDFView pdfView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        pdfView = findViewById(R.id.pdfView);
        pdfView.fromUri(Uri.fromFile(new File(Constants.filePath))).load();
    }
}
