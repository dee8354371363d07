package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One recorded set of home lab results of a user test (hmelab_user_valuelist): when it was
 * recorded and the value of each sub-test. In a filter reply (hmelab_user_valuelist_filter) "value"
 * holds the one chosen sub-test's value.
 */
public class HomeLabResultModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_test_id")
    @Expose
    private String userTestId;
    @SerializedName("created_on")
    @Expose
    private String createdOn;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("test_results")
    @Expose
    private List<HomeLabTestResultModel> testResults = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserTestId() {
        return userTestId;
    }

    public void setUserTestId(String userTestId) {
        this.userTestId = userTestId;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<HomeLabTestResultModel> getTestResults() {
        if (testResults == null) testResults = new ArrayList<>();
        return testResults;
    }

    public void setTestResults(List<HomeLabTestResultModel> testResults) {
        this.testResults = testResults;
    }
}
