package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_covid_vaccine_dose_list: the COVID vaccine doses offered to a member, each with
 * the member's taken flag and date.
 */
public class CovidVaccineModel extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<CovidVaccineModelItem> data;

    public CovidVaccineModel(String status, String message) {
        super(status, message);
    }

    public List<CovidVaccineModelItem> getData() {
        return data;
    }

    public void setData(List<CovidVaccineModelItem> data) {
        this.data = data;
    }
}
