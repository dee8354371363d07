/*
 * Displays a PDF in the PDFView widget. When the "documents" extra is true it shows the bundled
 * home-care asset. Otherwise it opens a path from the "file" extra, falling back to the report
 * file that AppPrefs keeps, and closes the screen when there is no file to open.
 */
package rc.lifebee;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

import utils.AppPrefs;

public class DocumentViewActivity extends BaseActivity {

    private static final String TAG = "DocumentViewActivity";
    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        pdfView=(PDFView)findViewById(R.id.pdfView);

        // The asset branch never looks at the "file" extra or AppPrefs.
        if(getIntent().getBooleanExtra("documents",false)){
            pdfView.fromAsset("Period_of_Home_care.pdf").defaultPage(0).load();
            pdfView.setVisibility(View.VISIBLE);
            setTitle(getString(R.string.covid_home_care));

        }else {

            File file = null;
            // An explicit path from the caller wins over the stored report. Passing "" as the
            // child name leaves the given path as the file's path.
            if (getIntent().getStringExtra("file") != null) {
                String pdfFile = getIntent().getStringExtra("file");
                Log.e("File ", "Pdf file " + pdfFile);
                file = new File(pdfFile, "");
            } else {
                file = AppPrefs.getInstance(this).getREPORT_DOWNLOAD();
            }
            Log.e("File ", "Pdf file " + file);
            setTitle(getString(R.string.lifebee_reports));
            // Returning right after finish stops fromFile from being reached with a null file.
            if (file == null) {
                finish();
                return;
            }

            Log.d(TAG, "onCreate: " + file.exists());
            if (!file.exists()) {
                finish();
                return;
            }
            // The document opens on the first page and scrolls vertically. Annotations are not
            // drawn, and the page and load listeners only log.
            pdfView.fromFile(file)
                    .defaultPage(0)
                    .enableSwipe(true)
                    .enableAnnotationRendering(false)
                    .swipeHorizontal(false)
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                        }
                    })
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            Log.d(TAG, "loadComplete: ");
                        }
                    })
                    .load();
        }
    }

    /**
     * Overrides BaseActivity's onTimeSet with an empty body; nothing on this screen reacts to a
     * picked time.
     */
    @Override
    public void onTimeSet(long hour, long min) {

    }
}
