/*
 * Holds one campaign read from a JSON reply by Gson; the fields have no setters and are filled by
 * reflection from the keys in @SerializedName.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vaccination campaign: what is given, where and in which period.
 */
public class VaccineCampaigns {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("venue")
    private String venue;
    /**
     * Dates are kept as the strings the server sends; nothing here parses them or checks that
     * startDate comes before endDate.
     */
    @Expose
    @SerializedName("start_date")
    private String startDate;
    @Expose
    @SerializedName("end_date")
    private String endDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVenue() {
        return venue;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
