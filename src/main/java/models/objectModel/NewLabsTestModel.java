/*
 * Wraps the list of custom lab results that Gson fills from the reply's "data" key, beside the
 * status and message that BaseResponse holds.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.BaseResponse;

/**
 * Reply of get_custom_lab_result: the user's own lab tests (name, value, range, date) under
 * "data".
 */
public class NewLabsTestModel extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<NewLabsTestData> data = new ArrayList<>();

    public NewLabsTestModel() {
    }

    public NewLabsTestModel(String status, String message) {
        super(status, message);
    }

    public List<NewLabsTestData> getData() {
        // A null list, from a JSON null or from setData(null), is replaced here by an empty one,
        // so callers can loop over the result without a check.
        if (data == null) data = new ArrayList<>();
        return data;
    }

    public void setData(List<NewLabsTestData> data) {
        this.data = data;
    }
}
