package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of documents_list: the user's uploaded documents under "data".
 */
public class DocumentsResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<Document> data = new ArrayList<>();

    public DocumentsResponse(String status, String message) {
        super(status, message);
    }

    public List<Document> getData() {
        return data;
    }

    public void setData(List<Document> data) {
        this.data = data;
    }

    /**
     * One uploaded document: the name the user gave it, the stored file name (what the file is
     * kept under on the device once downloaded) and the upload date.
     */
    public static class Document {

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("file_name")
        @Expose
        private String fileName;

        @SerializedName("created_date")
        @Expose
        private String createdDate;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFileName() {
            return fileName;
        }

        public String getCreatedDate() {
            return createdDate;
        }
    }
}
