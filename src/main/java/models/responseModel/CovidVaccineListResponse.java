/*
 * Wraps the vaccine list in the status and message envelope; isSuccess from BaseResponse tells
 * whether data can be used.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_covid_vaccines: the COVID vaccines compared side by side.
 */
public class CovidVaccineListResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<CovidVaccineList> data;

    /**
     * Sets only status and message; data stays null until Gson or setData fills it.
     */
    public CovidVaccineListResponse(String status, String message) {
        super(status, message);
    }

    public List<CovidVaccineList> getData() {
        return data;
    }

    public void setData(List<CovidVaccineList> data) {
        this.data = data;
    }
}
