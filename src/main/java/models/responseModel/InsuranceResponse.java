/*
 * Wraps an ArrayList of InsuranceModel in data, reached through getInsuranceModels and
 * setInsuranceModels; the list starts empty through the constructor and the setter stores the
 * given reference.
 */
package models.responseModel;

import java.util.ArrayList;

import models.objectModel.InsuranceModel;

public class InsuranceResponse extends BaseResponse {

    ArrayList<InsuranceModel> data = new ArrayList<>();

    public InsuranceResponse(String status, String message) {
        super(status, message);
    }

    public ArrayList<InsuranceModel> getInsuranceModels() {
        return data;
    }

    public void setInsuranceModels(ArrayList<InsuranceModel> data) {
        this.data = data;
    }
}
