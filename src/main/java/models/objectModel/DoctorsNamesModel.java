package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get_doctors_name: the doctor names the user entered on earlier medicines, under "data".
 * It carries its own status and message rather than extending BaseResponse: it is posted on
 * EventBus to AddMedicinePage3, whose BaseResponse subscriber takes every BaseResponse as the
 * reply of the save.
 */
public class DoctorsNamesModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private List<DoctosNamesData> data = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DoctosNamesData> getData() {
        return data;
    }

    public void setData(List<DoctosNamesData> data) {
        this.data = data;
    }
}
