package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One saved time-in-range reading: its value, when it was taken and at which timing (e.g.
 * "Fasting"), and whether the value lies in that timing's target range.
 */
public class TimeRangeDataList {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("test_id")
    @Expose
    private String testId;
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("time_in_range_timings")
    @Expose
    private String timeInRangeTimings;
    @SerializedName("in_range")
    @Expose
    private boolean inRange;

    public String getId() {
        return id;
    }

    public String getTestId() {
        return testId;
    }

    public String getResult() {
        return result;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    /**
     * Name of the timing the reading was taken at.
     */
    public String getTimeInRangeTimings() {
        return timeInRangeTimings;
    }

    public boolean isInRange() {
        return inRange;
    }
}
