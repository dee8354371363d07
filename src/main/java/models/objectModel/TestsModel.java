package models.objectModel;

import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * One reading of a lab-report entry, e.g. "BP Systole 120 mmHg". Linked to its TestMasterModel by
 * resultId; testId is the category of the entry (e.g. "6" for basic vitals), while the JSON "id"
 * names the test itself in the tests master list (e.g. "27" for BP systole).
 */
@Table(name = "tests")
public class TestsModel extends Model {

    /**
     * The test's id in the tests master list. Stored as column subTestId, since the table's own
     * key is the Model id.
     */
    @SerializedName("id")
    @Column(name = "subTestId")
    private String subTestId;
    @SerializedName("test_id")
    @Column(name = "testId")
    private String testId;
    @SerializedName("result_id")
    @Column(name = "resultId")
    private String resultId;
    @SerializedName("sync_id")
    @Column(name = "syncId")
    private String syncId;
    @SerializedName("date")
    @Column(name = "date")
    private String date;
    @SerializedName("name")
    @Column(name = "name")
    private String name;
    @SerializedName("value")
    @Column(name = "value")
    private String value;
    @SerializedName("unit")
    @Column(name = "unit")
    private String unit;

    public TestsModel() {
        super();
    }

    public String getSubTestId() {
        return subTestId;
    }

    /**
     * Sets the test's id in the tests master list (the JSON "id"), not the local key.
     */
    public void setId(String id) {
        this.subTestId = id;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
