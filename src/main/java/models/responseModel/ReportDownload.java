/*
 * Reply that adds a single file name string to the base status and message; it stays null until
 * set.
 */
package models.responseModel;

public class ReportDownload extends BaseResponse{
    String file_name;

    public ReportDownload(String status, String message) {
        super(status, message);
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
}
