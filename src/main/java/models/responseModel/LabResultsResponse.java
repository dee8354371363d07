/*
 * Carries the base status and message plus a TestMasterModel list that Gson reads from a JSON key
 * "data", matched by the field's own name. The list starts empty when the object is built through
 * the constructor.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.TestMasterModel;

public class LabResultsResponse extends BaseResponse {

    public LabResultsResponse(String status, String message) {
        super(status, message);
    }

    List<TestMasterModel> data = new ArrayList<>();

    public List<TestMasterModel> getData() {
        return data;
    }

    public void setData(List<TestMasterModel> data) {
        this.data = data;
    }

}
