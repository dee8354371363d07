/*
 * Top of a three-level tree: the JSON "data" array becomes a list of SubAttributesTestDdetail,
 * each holding SubAttributeeList attributes that in turn hold SubAttributestSubList entries. The
 * list stays null when data is absent.
 */
package models.responseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubAttributesModel extends BaseResponse {

    @SerializedName("data")
    private List<SubAttributesTestDdetail> testDetails;

    public SubAttributesModel(String status, String message) {
        super(status, message);
    }

    public List<SubAttributesTestDdetail> getTestDetails() {
        return testDetails;
    }

    public void setTestDetails(List<SubAttributesTestDdetail> testDetails) {
        this.testDetails = testDetails;
    }

}
