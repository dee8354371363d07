/*
 * Gson fills a list of LabTest entries, each with its id, name, category and a nested list of Lab
 * entries that offer it. The getters for both lists and for the test name swap nulls for empty
 * values, so callers can loop and display without checks. toString returns the name, so tests can
 * go into a plain adapter as they are.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get_available_lab_tests_with_labs: the lab tests that can be requested, each with the
 * labs offering it.
 */
public class LabTestWithLabsResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<LabTest> data = new ArrayList<>();

    public LabTestWithLabsResponse(String status, String message) {
        super(status, message);
    }

    public List<LabTest> getData() {
        // A reply with data set to null leaves the field null; the empty list stored here is kept,
        // so later calls get that same list.
        if (data == null) data = new ArrayList<>();
        return data;
    }

    public static class LabTest {
        /**
         * Stays zero when the reply omits labtest_id, the int default.
         */
        @SerializedName("labtest_id")
        @Expose
        private int labtestId;
        @SerializedName("test_name")
        @Expose
        private String testName;
        @SerializedName("test_category")
        @Expose
        private String testCategory;
        @SerializedName("labs")
        @Expose
        private List<Lab> labs = new ArrayList<>();

        public int getLabtestId() {
            return labtestId;
        }

        public String getTestName() {
            return testName == null ? "" : testName;
        }

        public String getTestCategory() {
            return testCategory;
        }

        public List<Lab> getLabs() {
            if (labs == null) labs = new ArrayList<>();
            return labs;
        }

        /**
         * The name, which the search field shows when a suggestion is picked.
         */
        @Override
        public String toString() {
            return getTestName();
        }
    }

    public static class Lab {
        @SerializedName("lab_id")
        @Expose
        private int labId;
        @SerializedName("lab_name")
        @Expose
        private String labName;

        public int getLabId() {
            return labId;
        }

        public String getLabName() {
            return labName;
        }
    }
}
