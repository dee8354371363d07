package utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rc.lifebee.DocumentViewActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

/**
 * Keeps the files of the user's records (card pictures, documents, brochures) on the device.
 * getFileData(name) looks for the file in the app's download folder and tells the listener whether
 * it is there (onFileLoaded) or not (onFileNotAvailableLocally). For a missing file the caller
 * asks the server for a download link, sets it (setAmazonDownload / setFileAmazonUrl) and calls
 * showDownloadDialog, which downloads the file into the folder after the user agrees.
 * showFileOpenDialog then opens it (a PDF in the app's viewer, anything else in an app that can
 * show it). createImageFile makes the target file for a camera picture; clearDirectory empties the
 * download folder (sign-out).
 */
public class ApiFileHandler {

    /** Told how a file request turns out. */
    public interface FileHandlerListener {
        void onFileLoaded(File file);

        void onFileNotAvailableLocally();

        void dismissDialogs();

        void onDownloadFailed(String message);
    }

    private static final String FOLDER = "LifeBee";
    private static final String PROVIDER = "com.lifebee.android.provider";

    private final Context context;
    private final FileHandlerListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File currentFile;
    private boolean amazonDownload;
    private String fileAmazonUrl;
    private ProgressDialog progressDialog;

    /** For clearDirectory only (no dialogs, no listener). */
    public ApiFileHandler() {
        this(null, null);
    }

    /**
     * The context may be an activity that is still being constructed: it is only used once a
     * file is asked for.
     */
    public ApiFileHandler(Context context, FileHandlerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** A new, empty file for a camera picture, in the app's picture folder. */
    public static File createImageFile() throws IOException {
        Context app = Cache.getContext();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(app.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
    }

    private Context appContext() {
        return context != null ? context.getApplicationContext() : Cache.getContext();
    }

    /** The folder that holds the downloaded files. */
    public File getDirectory() {
        Context app = appContext();
        File base = app.getExternalFilesDir(null);
        if (base == null) {
            base = app.getFilesDir();
        }
        File dir = new File(base, FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Looks for the named file on the device; the listener hears onFileLoaded(file) when it is
     * there, else onFileNotAvailableLocally (and the name is kept for the download).
     */
    public void getFileData(String fileName) {
        String name = new File(fileName.replace("\\", "/")).getName();
        currentFile = new File(getDirectory(), name);
        if (currentFile.exists() && currentFile.length() > 0) {
            if (listener != null) listener.onFileLoaded(currentFile);
        } else {
            if (listener != null) listener.onFileNotAvailableLocally();
        }
    }

    /** Whether the file comes from a download link (set before showDownloadDialog). */
    public void setAmazonDownload(boolean amazonDownload) {
        this.amazonDownload = amazonDownload;
    }

    /** The download link of the file asked for last. */
    public void setFileAmazonUrl(String fileAmazonUrl) {
        this.fileAmazonUrl = fileAmazonUrl;
    }

    public void showDownloadDialog() {
        confirm(R.string.download_file, R.string.download_file_message, new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    public void showBrochureDownloadDialog() {
        confirm(R.string.download_brochure, R.string.download_brochure_message, new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    public void showFileOpenDialog() {
        confirm(R.string.open_file, R.string.open_file_message, new Runnable() {
            @Override
            public void run() {
                openFile();
            }
        });
    }

    public void showBrochureOpenDialog() {
        confirm(R.string.open_brochure, R.string.open_file_message, new Runnable() {
            @Override
            public void run() {
                openFile();
            }
        });
    }

    private void confirm(int title, int message, final Runnable action) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            action.run();
            return;
        }
        String name = currentFile != null ? currentFile.getName() : "";
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(context.getString(message, name))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .show();
    }

    /** Downloads the link into the current file, off the main thread. */
    private void download() {
        final File target = currentFile;
        final String url = fileAmazonUrl;
        if (!amazonDownload || url == null || url.isEmpty() || target == null) {
            failed(appContext().getString(R.string.download_failed));
            return;
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, target);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            if (listener != null) {
                                listener.dismissDialogs();
                                listener.onFileLoaded(target);
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            failed(appContext().getString(R.string.download_failed));
                        }
                    });
                }
            }
        }, "file-download").start();
    }

    private static void fetch(String url, File target) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        File part = new File(target.getPath() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        if (target.exists()) {
            target.delete();
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("Cannot store " + target);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private void failed(String message) {
        if (listener != null) {
            listener.dismissDialogs();
            listener.onDownloadFailed(message);
        }
    }

    /** Opens the current file: a PDF in the app's viewer, anything else in a viewer app. */
    public void openFile() {
        if (currentFile == null || !currentFile.exists()) {
            failed(appContext().getString(R.string.file_not_available));
            return;
        }
        Context starter = context != null ? context : appContext();
        String name = currentFile.getName().toLowerCase(Locale.ROOT);
        Intent intent;
        if (name.endsWith(".pdf")) {
            intent = new Intent(starter, DocumentViewActivity.class);
            intent.putExtra("file", currentFile.getAbsolutePath());
        } else {
            Uri uri = FileProvider.getUriForFile(starter, PROVIDER, currentFile);
            String extension = MimeTypeMap.getFileExtensionFromUrl(name);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime != null ? mime : "*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            starter.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(starter, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    /** Deletes every downloaded file. */
    public void clearDirectory() {
        File[] files = getDirectory().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteRecursively(file);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
