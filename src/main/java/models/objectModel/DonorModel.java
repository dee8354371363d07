package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A saved donor card: the server id, the card's name, and the uploaded document (its stored name
 * and the file name it is served under).
 */
public class DonorModel {

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("card_name")
    private String cardName;

    @Expose
    @SerializedName("upload_doc_name")
    private String uploadDocName;

    @Expose
    @SerializedName("file_name")
    private String fileName;

    public String getmId() {
        return mId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getUploadDocName() {
        return uploadDocName;
    }

    public String getFileName() {
        return fileName;
    }
}
