/*
 * Gson maps data onto VaccineAlreadyModel entries. The list has no default, so getData returns
 * null when the reply has no data, and setData replaces the whole list.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.VaccineAlreadyModel;

/**
 * Reply of get_vaccines_already_taken: every dose recorded for one member.
 */
public class VaccineFullListResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<VaccineAlreadyModel> data;

    public VaccineFullListResponse(String status, String message) {
        super(status, message);
    }

    public List<VaccineAlreadyModel> getData() {
        return data;
    }

    public void setData(List<VaccineAlreadyModel> data) {
        this.data = data;
    }
}
