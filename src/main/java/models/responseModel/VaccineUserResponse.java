package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.VaccineUserModel;

/**
 * Reply of vaccine_memberlist: the account's vaccine members (children or adults, as asked by
 * is_adult) under "data".
 */
public class VaccineUserResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<VaccineUserModel> data;

    public VaccineUserResponse(String status, String message) {
        super(status, message);
    }

    public List<VaccineUserModel> getData() {
        return data;
    }

    public void setData(List<VaccineUserModel> data) {
        this.data = data;
    }
}
