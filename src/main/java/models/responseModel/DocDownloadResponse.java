/*
 * Carries one download_url string on top of the BaseResponse status and message, held
 * package-private with no annotation and null until set.
 */
package models.responseModel;

public class DocDownloadResponse extends BaseResponse {

    String download_url;

    public DocDownloadResponse(String status, String message) {
        super(status, message);
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
