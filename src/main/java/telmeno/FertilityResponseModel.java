package telmeno;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.BaseResponse;

/**
 * Reply of get_fertility_calendar_data: the cycle data last saved through
 * fertility_calendar_update (period start dates, cycle and period length), or no data when
 * nothing was saved yet.
 */
public class FertilityResponseModel extends BaseResponse {

    @SerializedName("data")
    @Expose
    private FertilityData data;

    public FertilityResponseModel(String status, String message) {
        super(status, message);
    }

    public FertilityData getData() {
        return data;
    }

    public void setData(FertilityData data) {
        this.data = data;
    }

    /**
     * Cycle data of one account. Dates are yyyy-MM-dd; lengths are days.
     */
    public static class FertilityData {
        @SerializedName("period_dates")
        @Expose
        private List<String> periodDates = new ArrayList<>();
        @SerializedName("cycle_length")
        @Expose
        private String cycleLength;
        @SerializedName("period_length")
        @Expose
        private String periodLength;

        public List<String> getPeriodDates() {
            if (periodDates == null) periodDates = new ArrayList<>();
            return periodDates;
        }

        public void setPeriodDates(List<String> periodDates) {
            this.periodDates = periodDates;
        }

        public String getCycleLength() {
            return cycleLength;
        }

        public void setCycleLength(String cycleLength) {
            this.cycleLength = cycleLength;
        }

        public String getPeriodLength() {
            return periodLength;
        }

        public void setPeriodLength(String periodLength) {
            this.periodLength = periodLength;
        }
    }
}
