/*
 * Streams a URL into a File chosen by the caller on a background thread. doInBackground returns
 * null on success and an error string otherwise. onPostExecute calls ProcedureStatus.onDone only
 * when the result is null, so failures, including a non-200 response, produce no callback.
 * Progress is published as a percentage when the length is known, but this class does not override
 * onProgressUpdate.
 */
package utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownload extends AsyncTask<String, Integer, String>{
    private static final String TAG = "FileDownload";
    File file;
    String urlLink;
    ImageUtils.ProcedureStatus procedureStatus;

    /**
     * The constructor reads file.getName() for the log, so a null file throws here.
     */
    public FileDownload(File file, String urlLink, ImageUtils.ProcedureStatus procedureStatus) {
        this.file = file;
        this.urlLink = urlLink;
        this.procedureStatus = procedureStatus;
        Log.e("sdferer", "onReportSent: "+file.getName() );
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {


            URL url = new URL(urlLink);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // For example, this returns "Server returned HTTP 404 Not Found". Because the
                // string is non-null, onDone is skipped.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // Opening the stream truncates any existing content of the target file.
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    input.close();
                    // Cancellation leads to onCancelled rather than onPostExecute, so onDone is
                    // not called.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            Log.d(TAG, "doInBackground: "+e.getMessage());
            // e.toString() is never null, so any exception means onDone is not called.
            return e.toString();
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
        // Reached only after the whole stream has been copied and the finally block has closed
        // everything. Null means success.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        // If procedureStatus is null, a successful download ends without any notification.
        if (procedureStatus!=null && s == null){
            procedureStatus.onDone();
        }
        super.onPostExecute(s);
    }
}
