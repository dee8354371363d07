package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One saved imaging record: its name, imaging type (id and name), result, description and the
 * uploaded document (the stored upload name and the file name it is served under).
 */
public class ImagingItem {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("imaging_name")
    @Expose
    private String imagingName;

    @SerializedName("imaging_type")
    @Expose
    private String imagingType;

    @SerializedName("imaging_type_name")
    @Expose
    private String imagingTypeName;

    @SerializedName("result")
    @Expose
    private String result;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("upload_doc_name")
    @Expose
    private String uploadDocName;

    @SerializedName("file_name")
    @Expose
    private String fileName;

    public String getId() {
        return id;
    }

    public String getImagingName() {
        return imagingName;
    }

    public String getImagingType() {
        return imagingType;
    }

    public String getImagingTypeName() {
        return imagingTypeName;
    }

    public String getResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }

    public String getUploadDocName() {
        return uploadDocName;
    }

    public String getFileName() {
        return fileName;
    }
}
