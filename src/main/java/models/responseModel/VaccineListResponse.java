package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.VaccineTImeModel;

/**
 * Reply of the vaccine schedule requests: one VaccineTImeModel per age period, each holding the
 * vaccines due in it with the member's taken flag and date.
 */
public class VaccineListResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<VaccineTImeModel> data;

    public VaccineListResponse(String status, String message) {
        super(status, message);
    }

    public List<VaccineTImeModel> getData() {
        return data;
    }

    public void setData(List<VaccineTImeModel> data) {
        this.data = data;
    }
}
