package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One vaccine dose already taken by a member: the vaccine, the age period it belongs to and the
 * date it was given.
 */
public class VaccineAlreadyModel {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("member_id")
    private String memberId;
    @Expose
    @SerializedName("vaccine_id")
    private String vaccineId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("age_id")
    private String ageId;
    @Expose
    @SerializedName("age_name")
    private String ageName;
    @Expose
    @SerializedName("date")
    private String date;

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getVaccineId() {
        return vaccineId;
    }

    public String getName() {
        return name;
    }

    public String getAgeId() {
        return ageId;
    }

    public String getAgeName() {
        return ageName;
    }

    public String getDate() {
        return date;
    }
}
