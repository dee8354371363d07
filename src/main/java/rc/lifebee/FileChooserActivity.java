/*
 * Searches external storage on a background thread for document files whose names end with one of
 * the listed extensions. The collected paths are saved to AppPrefs, and the list is then built
 * from that saved list. AsyncTaskRunner sets the order: onPreExecute shows the progress dialog,
 * doInBackground runs the scan, and onPostExecute dismisses the dialog and calls setListView.
 * Picking an entry writes its path into AddFileDialog.tvFile and closes the activity.
 */
package rc.lifebee;

import adapters.FileChooserAdapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.documents.AddFileDialog;

import java.io.File;
import java.util.ArrayList;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class FileChooserActivity extends BaseActivity implements FileChooserAdapter.fileNamePath {


    ProgressDialog progressDialog;
    FileChooserAdapter fileChooserAdapter;
    RecyclerView listview_file;

    public static final String DOC = ".doc";
    public static final String DOCX = ".docx";
    public static final String PDF = ".pdf";
    public static final String XLS = ".xls";
    public static final String XLSB = ".xlsb";
    public static final String XLSM = ".xlsm";
    public static final String XLSX = ".xlsx";
    public static final String DOCM = ".docm";
    public static final String DOTX = ".dotx";
    public static final String DOTM = ".dotm";
    public static final String DOCB = ".docb";

    /**
     * arrayname holds the extension suffixes to match. filename collects the matching paths across
     * all of them, in the order the searches find them.
     */
    ArrayList<String> arrayname = new ArrayList<>();
    ArrayList<String> filename = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // One full search runs per extension in this order, so all .doc paths come before .docx
        // paths, and so on.
        arrayname.clear();
        arrayname.add(DOC);
        arrayname.add(DOCX);
        arrayname.add(PDF);
        arrayname.add(XLS);
        arrayname.add(XLSB);
        arrayname.add(XLSM);
        arrayname.add(XLSX);
        arrayname.add(DOCM);
        arrayname.add(DOTX);
        arrayname.add(DOTM);
        arrayname.add(DOCB);


        listview_file = findViewById(R.id.listview_file);
        new AsyncTaskRunner().execute();
    }

    public void setListView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listview_file.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        listview_file.addItemDecoration(itemDecoration);
        // The adapter reads the list back from AppPrefs rather than from the filename field.
        fileChooserAdapter = new FileChooserAdapter(AppPrefs.getInstance(getApplicationContext()).getDocumentFileList(), this, this);
        listview_file.setAdapter(fileChooserAdapter);
    }

    @Override
    public void onTimeSet(long interval, long nextRunTime) {

    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        File dir = Environment.getExternalStorageDirectory();

        /**
         * Runs off the main thread. The returned string is not read by onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            Search_Dir_file();
            return "sucess";
        }


        @Override
        protected void onPostExecute(String result) {

            //hide progressDialog here
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            setListView();
        }

        @Override
        protected void onPreExecute() {
            //show progressDialog here
            progressDialog.show();
        }
    }

    /**
     * Walks the whole external storage tree once for each extension, eleven times in all. endsWith
     * is case-sensitive and exact: "a.docx" matches only in the ".docx" pass, not in the ".doc"
     * pass, and "REPORT.PDF" never matches.
     */
    public void Search_Dir_file() {

        for (int i = 0; i < arrayname.size(); i++) {

            Search_Dir(Environment.getExternalStorageDirectory(), arrayname.get(i));
        }
    }

    public void Search_Dir(File dir, String fileName) {
        File directory = dir;
        // listFiles returns null for a directory that cannot be read, and such a directory is
        // skipped.
        File[] fileList = directory.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    Search_Dir(fileList[i], fileName);
                } else {
                    if (fileList[i].getName().endsWith(fileName)) {
                        filename.add(fileList[i].getPath());
                        Log.e("FileList", "" + fileList[i].getName());
                        Log.e("FileListPath", "" + fileList[i].getPath());
                    }
                }
            }
        }

        // The whole list found so far is saved on every call, including each recursive call, so
        // the last save after the last pass holds every path.
        AppPrefs.getInstance(FileChooserActivity.this).setDocumentFileList(filename);
    }

    @Override
    public void fileNamePath_(String path) {

        AddFileDialog.tvFile.setText(path);
        finish();

    }
}
