package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's weekly report setting (getWeekyReportConfig): whether the weekly report e-mail is
 * wanted ("1"/"0"), where it goes and on which weekday it is sent.
 */
public class DataWeeklyConfig {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("week_day")
    @Expose
    private String weekDay;
    @SerializedName("weekly_report_needed")
    @Expose
    private String weeklyReportNeeded;
    @SerializedName("updated_on")
    @Expose
    private String updatedOn;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public String getWeeklyReportNeeded() {
        return weeklyReportNeeded;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    /**
     * Reply of getWeekyReportConfig: the setting under "data", absent while none was saved.
     */
    public static class GetConfigWeeklyReportData extends BaseResponse {
        @SerializedName("data")
        @Expose
        private DataWeeklyConfig data;

        public DataWeeklyConfig getData() {
            return data;
        }
    }
}
