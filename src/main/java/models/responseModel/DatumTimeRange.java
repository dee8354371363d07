package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The time-in-range readings of one day, with the share of them that lies in range.
 */
public class DatumTimeRange {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time_in_range")
    @Expose
    private double timeInRange;
    @SerializedName("data")
    @Expose
    private List<TimeRangeDataList> data = new ArrayList<>();

    public String getDate() {
        return date;
    }

    /**
     * Percent of the day's readings in their target range.
     */
    public double getTimeInRange() {
        return timeInRange;
    }

    public List<TimeRangeDataList> getData() {
        if (data == null) data = new ArrayList<>();
        return data;
    }
}
