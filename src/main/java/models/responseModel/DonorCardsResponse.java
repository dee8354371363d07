/*
 * Holds DonorModel entries under the "data" key beside the BaseResponse status and message; the
 * list is null until set or filled, so callers must check it before iterating.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.DonorModel;

public class DonorCardsResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<DonorModel> data = null;

    public DonorCardsResponse(String status, String message) {
        super(status, message);
    }

    public List<DonorModel> getData() {
        return data;
    }

    public void setData(List<DonorModel> data) {
        this.data = data;
    }
}
