/*
 * Wraps an ArrayList of HealthInfoModel in data, exposed as getHealthInfoModels and
 * setHealthInfoModels; built through the constructor the list starts empty, and the setter stores
 * the given list as is.
 */
package models.responseModel;

import java.util.ArrayList;

import models.objectModel.HealthInfoModel;

public class HealthInfoResponse extends BaseResponse {

    ArrayList<HealthInfoModel> data = new ArrayList<>();

    public HealthInfoResponse(String status, String message) {
        super(status, message);
    }

    public ArrayList<HealthInfoModel> getHealthInfoModels() {
        return data;
    }

    public void setHealthInfoModels(ArrayList<HealthInfoModel> data) {
        this.data = data;
    }
}
