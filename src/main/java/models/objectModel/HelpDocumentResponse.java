/*
 * Extends the server's base response with a help document's download URL and original file name,
 * which Gson fills from download_url and document_original_name.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import models.responseModel.BaseResponse;

public class HelpDocumentResponse extends BaseResponse {

    @Expose
    @SerializedName("download_url")
    private String downloadUrl;
    @Expose
    @SerializedName("document_original_name")
    private String documentOriginalName;


    /**
     * Passes status and message to BaseResponse; the two document fields stay null until they are
     * set or filled by Gson.
     */
    public HelpDocumentResponse(String status, String message) {
        super(status, message);
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDocumentOriginalName() {
        return documentOriginalName;
    }

    public void setDocumentOriginalName(String documentOriginalName) {
        this.documentOriginalName = documentOriginalName;
    }
}
