/*
 * Gson maps data onto a list of VaccineCampaigns, and the constructor passes status and message to
 * BaseResponse. The list has no default, so getData returns null when data is absent.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.VaccineCampaigns;

/**
 * Reply of vaccine_campigns: the current campaigns under "data".
 */
public class VaccineCampaignsResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<VaccineCampaigns> data;

    public VaccineCampaignsResponse(String status, String message) {
        super(status, message);
    }

    public List<VaccineCampaigns> getData() {
        return data;
    }

    public void setData(List<VaccineCampaigns> data) {
        this.data = data;
    }
}
