/*
 * Searches external storage on a background thread for files ending in ".pdf" and saves the
 * matching paths to AppPrefs. The background task then builds the list from that saved list.
 * Choosing a path sets the AddInsuranceDialog text and its static file field, then closes the
 * activity. The call order matches FileChooserActivity: the dialog is shown, the scan runs, then
 * the list is built.
 */
package rc.lifebee;

import adapters.FilePDFChooserAdapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.card.dialogs.AddInsuranceDialog;

import java.io.File;
import java.util.ArrayList;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class FilePDFChooserActivity extends BaseActivity implements FilePDFChooserAdapter.fileNamePath {

    ProgressDialog progressDialog;
    FilePDFChooserAdapter fileChooserAdapter;
    RecyclerView listview_file;

    /**
     * The only suffix searched for, and the match is case-sensitive, so "scan.PDF" is not listed.
     */
    public static final String PDF = ".pdf";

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

        arrayname.clear();
        // With a single entry, Search_Dir_file makes exactly one walk of the storage tree.
        arrayname.add(PDF);

        listview_file = findViewById(R.id.listview_file);
        new AsyncTaskRunner().execute();
    }

    public void setListView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listview_file.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        listview_file.addItemDecoration(itemDecoration);
        // The list is read back from the same AppPrefs document list that FileChooserActivity
        // writes, so this scan replaces any list that activity saved.
        fileChooserAdapter = new FilePDFChooserAdapter(AppPrefs.getInstance(getApplicationContext()).getDocumentFileList(), this, this);
        listview_file.setAdapter(fileChooserAdapter);
    }

    @Override
    public void onTimeSet(long interval, long nextRunTime) {

    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        File dir = Environment.getExternalStorageDirectory();

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. The returned string is not read by onPostExecute.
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

        // The list found so far is saved after every directory, so the final save holds every
        // matching path.
        AppPrefs.getInstance(FilePDFChooserActivity.this).setDocumentFileList(filename);
    }

    @Override
    public void fileNamePath_(String path) {

        AddInsuranceDialog.tvCardPic.setText(path);
        AddInsuranceDialog.file = new File(path);
        finish();

    }
}
