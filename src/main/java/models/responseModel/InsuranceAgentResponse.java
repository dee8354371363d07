/*
 * Holds InsuranceAgentsDataCategory entries under "data" beside the BaseResponse status and
 * message; the ArrayList is null until set or filled, so getData() may return null.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import models.objectModel.InsuranceAgentsDataCategory;

public class InsuranceAgentResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private ArrayList<InsuranceAgentsDataCategory> data = null;

    public ArrayList<InsuranceAgentsDataCategory> getData() {
        return data;
    }

    public void setData(ArrayList<InsuranceAgentsDataCategory> data) {
        this.data = data;
    }
    public InsuranceAgentResponse(String status, String message) {
        super(status, message);
    }
}
