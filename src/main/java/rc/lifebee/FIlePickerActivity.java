/*
 * Scans three roots for picture and PDF files and lists them by name for a single pick. onCreate
 * runs collect on external storage, the app's external files directory and its internal files
 * directory. collect walks the folders recursively and adds each matching file to the shared files
 * list once. The list is sorted before the names are built from it in the same order, so a row's
 * position is also its index in files, which the click handler uses to return the absolute path.
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a card file (a picture or a PDF) from the device storage and the app's own
 * files. The chosen path is handed back in the "file_path" extra of an OK result.
 */
public class FIlePickerActivity extends BaseActivity {

    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".pdf"};
    /**
     * The roots are depth 0, so folders down to six levels below a root are read, and a folder at
     * depth 7 is skipped.
     */
    private static final int MAX_DEPTH = 6;

    ListView listFiles;
    TextView tvNoFiles;
    final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.select_file));
        listFiles = findViewById(R.id.listFiles);
        tvNoFiles = findViewById(R.id.tvNoFiles);

        collect(Environment.getExternalStorageDirectory(), 0);
        collect(getExternalFilesDir(null), 0);
        collect(getFilesDir(), 0);
        // File sorts by its full path, so rows follow path order rather than display name.
        Collections.sort(files);

        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        listFiles.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        tvNoFiles.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        listFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("file_path", files.get(position).getAbsolutePath());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private void collect(File dir, int depth) {
        // getExternalFilesDir can return null, and this check absorbs that case.
        if (dir == null || depth > MAX_DEPTH) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles gives null when the directory can't be read, which ends this branch.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Hidden folders are skipped, but a hidden file with a matching extension is still
                // listed.
                if (!child.getName().startsWith(".")) {
                    collect(child, depth + 1);
                }
            } else if (isCardFile(child) && !files.contains(child)) {
                files.add(child);
            }
        }
    }

    private static boolean isCardFile(File file) {
        // Locale.ROOT keeps ".JPG" and ".PDF" matching whatever the device locale is.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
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
