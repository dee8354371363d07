/*
 * Gson reads each test's id, name and unit; the nested reply class wraps the list of them in the
 * status envelope.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A test whose time in range can be recorded (getTimeInRangeTests), e.g. blood glucose.
 */
public class DatumGetTimeRange {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("test_name")
    @Expose
    private String testName;
    @SerializedName("unit")
    @Expose
    private String unit;

    public String getId() {
        return id;
    }

    public String getTestName() {
        return testName;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Reply of getTimeInRangeTests.
     */
    public static class GetTimeInRangeTests extends BaseResponse {
        /**
         * No initializer, so data is null when the reply has no "data" key; check isSuccess and
         * null before iterating.
         */
        @SerializedName("data")
        @Expose
        private List<DatumGetTimeRange> data;

        public List<DatumGetTimeRange> getData() {
            return data;
        }
    }
}
