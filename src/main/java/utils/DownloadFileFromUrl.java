/*
 * Downloads the file at the URL given to the constructor on a background thread and saves it in a
 * UAEMKS folder, named after userName plus the URL's extension. A subclass supplies
 * onDownloadProgress, which receives percentages on the UI thread while bytes are copied. When the
 * task ends, onPostExecute tells the DownloadFileResponse whether a File came back. The arguments
 * passed to execute are ignored, and the constructor's url is used instead.
 */
package utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloadFileFromUrl extends AsyncTask<String, Integer, File> {

    private final String PARENT_DIR = "UAEMKS/";
    // file url to download
    String url = "";
    String  userName="";
    /**
     * file and newFile are set to the same File in doInBackground, and newFile is what the
     * callback receives.
     */
    File newFile;
    File file;

    Context context;
    /**
     * Uses the external storage root when its state is MEDIA_MOUNTED and the app's code cache
     * directory otherwise. mkdir creates only this single folder level.
     */
    private File getParentDirectory() {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), PARENT_DIR);
        } else {
            file = new File(context.getCodeCacheDir(), PARENT_DIR);
        }
        if (!file.exists())
            file.mkdir();
        return file;
    }
   /**
    * onPostExecute calls this without a null check, so it must be non-null.
    */
   DownloadFileResponse procedureStatus;

    public DownloadFileFromUrl(String url, String userName, Context context, DownloadFileResponse procedureStatus) {
        this.url = url;
        this.userName = userName;
        this.context = context;
        this.procedureStatus = procedureStatus;
    }

    /**
     * Background Async Task to download file
     */
    @Override
    protected File doInBackground(String... f_url) {

        int count;
        HttpURLConnection connection = null;
        InputStream input = null;

        try {
            URL url = new URL(this.url);
            Log.d("sdfdjkfdjjjjj", "doInBackground1: " + this.url);
            // The extension is whatever follows the last dot after the last slash, so a query
            // string or a last segment with no dot yields an odd extension.
            String[] extArray = this.url.substring(this.url.lastIndexOf('/') + 1).split("\\.");
            // For a path ending in /files/report.pdf, the segment is report.pdf, splitting on dots
            // gives [report, pdf], and ext is pdf.
            String ext=extArray[extArray.length-1];

            Log.d("sdfdjkfd", "doInBackground: "+ext);

            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // newFile is not assigned yet at this point, so the callback receives status false and
            // a null file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // FileOutputStream truncates an existing file, so a second download for the same user
            // and extension replaces the first.
            file = new File(getParentDirectory(), userName + "."+ext);
            Log.d("sdfdjkfdjjjjj", "doInBackground: "+file);

            newFile=file;
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;

            while ((count = input.read(data)) != -1) {
                // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the callback
                // is not called.
                if (isCancelled()) {
                    input.close();
                    return null;
                }

                total += count;

                // With fileLength 10000 and 4096 bytes after the first read, the progress is 40.
                // total is a long, so total * 100 cannot overflow int for files larger than about
                // 21 MB.
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            return file;
        } catch (Exception e) {
            // Every exception ends here, and newFile may already be set, so the callback can
            // receive false together with a partly written file.
            Log.d("asdsadsdsd", "doInBackground: "+e.getMessage());
            return null;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Kept as a field rather than a local, but only doInBackground opens it and only its finally
     * block closes it.
     */
    OutputStream output = null;

    /**
     * Updating progress bar
     */
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // setting progress percentage
        if (progress.length > 0)
            onDownloadProgress(progress[0]);
    }

    protected abstract void onDownloadProgress(int progress);

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        Log.d("asiduherjqw", "onPostExecute: "+newFile);
        // status is true only when doInBackground returned the file. The second argument is
        // newFile, which can be non-null even when status is false.
        procedureStatus.onResponseReceived(file!=null,newFile);
    }


}
