/*
 * Gson fills each timing from one entry of the reply, keeping id and both bounds as strings, so
 * callers parse them before comparing a reading. The nested GetTimeInTimeRangeData wraps the list
 * of timings with BaseResponse's status and message.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A timing a time-in-range reading can be taken at (getTimeInRangeTiming), e.g. "Fasting", with
 * its target range.
 */
public class GetTimeInTimeRange {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Text as sent, e.g. "70", so parse it before any numeric check.
     */
    @SerializedName("min_value")
    @Expose
    private String minValue;
    @SerializedName("max_value")
    @Expose
    private String maxValue;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    /**
     * Reply of getTimeInRangeTiming.
     */
    public static class GetTimeInTimeRangeData extends BaseResponse {
        /**
         * Null when the reply has no data; getData does not guard it.
         */
        @SerializedName("data")
        @Expose
        private List<GetTimeInTimeRange> data;

        public List<GetTimeInTimeRange> getData() {
            return data;
        }
    }
}
