/*
 * Adds a list of ReportsModel entries, read from the JSON key data by field name, to the status
 * and message of BaseResponse.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.ReportsModel;

public class AutoReportsResponse extends BaseResponse {


    List<ReportsModel> data = new ArrayList<>();

    public AutoReportsResponse(String status, String message) {
        super(status, message);
    }

    public List<ReportsModel> getData() {
        return data;
    }

    public void setData(List<ReportsModel> data) {
        this.data = data;
    }


}
