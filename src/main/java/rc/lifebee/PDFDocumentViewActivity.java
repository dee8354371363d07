package rc.lifebee;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import utils.AppPrefs;

/**
 * Shows a downloaded PDF card (e.g. an insurance card). It is started without extras: the file is
 * the one AppPrefs records as the last download (getREPORT_DOWNLOAD). Without a readable file it
 * says so and closes.
 */
public class PDFDocumentViewActivity extends BaseActivity {

    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_document_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.health_insurance));
        pdfView = findViewById(R.id.pdfView);

        File file = AppPrefs.getInstance(this).getREPORT_DOWNLOAD();
        if (file == null || !file.exists()) {
            Toast.makeText(this, "File Not available", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        pdfView.fromFile(file)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .load();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long from, long to) {

    }
}
