/*
 * Wraps the list of latest test results that Gson fills from the reply's "data" key, beside the
 * status and message that BaseResponse holds.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.BaseResponse;

/**
 * Reply of get_latest_labtest_results: the latest stored result of each test under "data".
 */
public class TestLAtestModel extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<TestLatestTest> data = new ArrayList<>();

    public TestLAtestModel() {
    }

    public TestLAtestModel(String status, String message) {
        super(status, message);
    }

    public List<TestLatestTest> getData() {
        // A null list, from a JSON null or from setData(null), is swapped for an empty one, so
        // callers can loop without a check.
        if (data == null) data = new ArrayList<>();
        return data;
    }

    public void setData(List<TestLatestTest> data) {
        this.data = data;
    }
}
