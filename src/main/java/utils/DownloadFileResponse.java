/*
 * Callback that receives whether a download succeeded and the resulting file.
 */
package utils;

import java.io.File;

public interface DownloadFileResponse {

    void onResponseReceived(boolean status, File file);

}
