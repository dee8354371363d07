package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One custom lab test result the user typed in: the test's name and details, the value with its
 * normal range, and the date. Keys are those add_custom_lab_result takes; serializable so the edit
 * dialog can receive it as an argument.
 */
public class NewLabsTestData implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("testName")
    @Expose
    private String testName;
    @SerializedName("testDetails")
    @Expose
    private String testDetails;
    @SerializedName("resultValue")
    @Expose
    private String resultValue;
    @SerializedName("minValue")
    @Expose
    private String minValue;
    @SerializedName("maxValue")
    @Expose
    private String maxValue;
    @SerializedName("testDate")
    @Expose
    private String testDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestDetails() {
        return testDetails;
    }

    public void setTestDetails(String testDetails) {
        this.testDetails = testDetails;
    }

    public String getResultValue() {
        return resultValue;
    }

    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getTestDate() {
        return testDate;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }
}
