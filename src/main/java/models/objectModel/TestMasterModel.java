package models.objectModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * One lab-report entry (a test session): its date and the category it belongs to, with the
 * readings taken in it (testResults, kept in the TestsModel table and joined back by resultId).
 * Stored locally by the basic-vitals screens and sent to / read from the server as JSON
 * (add_lab_results "data", lab_results "data").
 */
@Table(name = "testMaster")
public class TestMasterModel extends Model {

    /**
     * The server's id of the entry; "0" for a new entry. Not a column: the table's own numeric key
     * is the Model id.
     */
    @SerializedName("id")
    private String serverId;
    @SerializedName("test_id")
    @Column(name = "testId")
    private String testId;
    @SerializedName("result_id")
    @Column(name = "resultId")
    private String resultId;
    @SerializedName("sync_id")
    @Column(name = "syncId")
    private String syncId;
    @SerializedName("test_date")
    @Column(name = "testDate")
    private String testDate;
    @SerializedName("test_name")
    @Column(name = "testName")
    private String testName;
    @SerializedName("user_id")
    @Column(name = "userId")
    private String userId;
    @SerializedName("lab_id")
    @Column(name = "labId")
    private String labId;
    @SerializedName("updated_on")
    @Column(name = "updatedOn")
    private String updatedOn;
    /**
     * 1 once the row came from (or was confirmed by) the server, 0 while only local.
     */
    @SerializedName("sync_status")
    @Column(name = "syncStatus")
    private int syncStatus;
    @SerializedName("test_results")
    private List<TestsModel> testResults = new ArrayList<>();

    public TestMasterModel() {
        super();
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Sets the server's id of the entry (the JSON "id"), not the local key.
     */
    public void setId(String id) {
        this.serverId = id;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public String getTestDate() {
        return testDate;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLabId() {
        return labId;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Never null: an entry read from the table or from JSON without results has an empty list.
     */
    public List<TestsModel> getTestResults() {
        if (testResults == null) testResults = new ArrayList<>();
        return testResults;
    }

    public void setTestResults(List<TestsModel> testResults) {
        this.testResults = testResults;
    }
}
