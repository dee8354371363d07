package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getFattyLiverImagingResult: the imaging records of the account (name, imaging type,
 * result, description and the uploaded document), newest first.
 */
public class FattyLiverImagingResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<ImagingItem> data;

    public FattyLiverImagingResponse(String status, String message) {
        super(status, message);
    }

    public List<ImagingItem> getData() {
        return data;
    }

    public void setData(List<ImagingItem> data) {
        this.data = data;
    }
}
