/*
 * Holds one test-result record decoded from JSON by Gson: each field is bound to a snake_case key
 * through @SerializedName and marked @Expose, so it is still read and written when Gson is built
 * to skip unexposed fields. Every field is a String, including the result value, dates and ids, so
 * no parsing, range check or conversion happens here and callers must do it. Accessors only read
 * or replace a single field and share no other state, so they can be called in any order.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestLatestTest {

    /**
     * This record's own key, separate from testId and testValueId below; the three come from
     * distinct JSON keys and none is derived from another.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("test_id")
    @Expose
    private String testId;
    @SerializedName("test_value_id")
    @Expose
    private String testValueId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * The result is kept as text exactly as received, so "5.6" stays a string and a non-numeric
     * value is stored unchanged; numeric handling is left to readers.
     */
    @SerializedName("value")
    @Expose
    private String value;
    /**
     * Its accessors are getunit and setunit with a lower-case u; Gson binds through the field
     * annotation, so decoding does not depend on those names, but callers must use that exact
     * spelling.
     */
    @SerializedName("unit")
    @Expose
    private String unit;
    /**
     * Dates stay raw strings; their format comes from the sender and is not checked here.
     */
    @SerializedName("test_date")
    @Expose
    private String testDate;
    @SerializedName("lab_id")
    @Expose
    private String labId;
    @SerializedName("entry_type")
    @Expose
    private String entryType;
    @SerializedName("updated_on")
    @Expose
    private String updatedOn;
    @SerializedName("test_name")
    @Expose
    private String testName;
    /**
     * The range text is stored verbatim, and nothing in this class compares value against it.
     */
    @SerializedName("normal_range")
    @Expose
    private String normalRange;


    @SerializedName("metroscan_test_result_id")
    @Expose
    private String metroscan_test_result_id;
    @SerializedName("metroscan_test_result_unit")
    @Expose
    private String metroscan_test_result_unit;
    @SerializedName("metroscan_test_result_normal_value")
    @Expose
    private String metroscan_test_result_normal_value;

    public String getMetroscanTestResultId() {
        return metroscan_test_result_id;
    }

    public void setMetroscanTestResultId(String metroscan_test_result_id) {
        this.metroscan_test_result_id = metroscan_test_result_id;
    }

    public String getMetroscanTestResultUnit() {
        return metroscan_test_result_unit;
    }

    public void setMetroscanTestResultUnit(String metroscan_test_result_unit) {
        this.metroscan_test_result_unit = metroscan_test_result_unit;
    }

    public String getMetroscanTestResultNormalValue() {
        return metroscan_test_result_normal_value;
    }

    public void setMetroscanTestResultNormalValue(String metroscan_test_result_normal_value) {
        this.metroscan_test_result_normal_value = metroscan_test_result_normal_value;
    }


    public String getNormalRange() {
        return normalRange;
    }

    public void setNormalRange(String normalRange) {
        this.normalRange = normalRange;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The testId
     */
    public String getTestId() {
        return testId;
    }

    /**
     * @param testId The test_id
     */
    public void setTestId(String testId) {
        this.testId = testId;
    }

    /**
     * @return The testValueId
     */
    public String getTestValueId() {
        return testValueId;
    }

    /**
     * @param testValueId The test_value_id
     */
    public void setTestValueId(String testValueId) {
        this.testValueId = testValueId;
    }

    /**
     * @return The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return The value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value The value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return The unit
     */
    public String getunit() {
        return unit;
    }

    /**
     * @param unit The unit
     */
    public void setunit(String unit) {
        this.unit = unit;
    }

    /**
     * @return The testDate
     */
    public String getTestDate() {
        return testDate;
    }

    /**
     * @param testDate The test_date
     */
    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    /**
     * @return The labId
     */
    public String getLabId() {
        return labId;
    }

    /**
     * @param labId The lab_id
     */
    public void setLabId(String labId) {
        this.labId = labId;
    }

    /**
     * @return The entryType
     */
    public String getEntryType() {
        return entryType;
    }

    /**
     * @param entryType The entry_type
     */
    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    /**
     * @return The updatedOn
     */
    public String getUpdatedOn() {
        return updatedOn;
    }

    /**
     * @param updatedOn The updated_on
     */
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * @return The testName
     */
    public String getTestName() {
        return testName;
    }

    /**
     * @param testName The test_name
     */
    public void setTestName(String testName) {
        this.testName = testName;
    }


}
