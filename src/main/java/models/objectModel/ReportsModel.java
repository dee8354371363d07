/*
 * Carries one report setting from the JSON list to the screens that show or edit it, and through a
 * Parcel between them. Gson fills six strings and six string lists by their keys; writeToParcel
 * and the Parcel constructor move them in one fixed order. Some getters turn absent values into
 * defaults: "" for the send type, "0" for the status, and an empty list for each of the six lists.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One auto-send report setting (get_send_report_list): to whom and how often the report goes
 * (send_type WEEKLY or MONTHLY, user_status "1" while active) and what it holds: the report
 * sections (check_val), the lab tests (vital_tests and more_tests), the life-stream items and the
 * vaccine and home-lab profiles.
 */
public class ReportsModel implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("candidate_name")
    @Expose
    private String candidateName;
    @SerializedName("email")
    @Expose
    private String emailId;
    @SerializedName("send_type")
    @Expose
    private String sendType;
    @SerializedName("user_status")
    @Expose
    private String userStatus;
    @SerializedName("created_on")
    @Expose
    private String createdOn;
    /**
     * The lists start empty, so a key missing from the JSON leaves an empty list; a JSON null or a
     * list parcelled as null still sets the field to null, which the getters cover.
     */
    @SerializedName("check_val")
    @Expose
    private List<String> checkVal = new ArrayList<>();
    @SerializedName("vital_tests")
    @Expose
    private List<String> vitalTests = new ArrayList<>();
    @SerializedName("more_tests")
    @Expose
    private List<String> moreTests = new ArrayList<>();
    @SerializedName("lifestream_items")
    @Expose
    private List<String> lifestreamItems = new ArrayList<>();
    @SerializedName("vaccine_profiles")
    @Expose
    private List<String> vaccineProfiles = new ArrayList<>();
    @SerializedName("homelab_profiles")
    @Expose
    private List<String> homelabProfiles = new ArrayList<>();

    public ReportsModel() {
    }

    /**
     * Reads the six strings, then the six lists, in writeToParcel's order; any change must be made
     * in both places.
     */
    protected ReportsModel(Parcel in) {
        id = in.readString();
        candidateName = in.readString();
        emailId = in.readString();
        sendType = in.readString();
        userStatus = in.readString();
        createdOn = in.readString();
        // createStringArrayList gives null for a list written as null, which is why the list
        // getters go through nonNull.
        checkVal = in.createStringArrayList();
        vitalTests = in.createStringArrayList();
        moreTests = in.createStringArrayList();
        lifestreamItems = in.createStringArrayList();
        vaccineProfiles = in.createStringArrayList();
        homelabProfiles = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(candidateName);
        dest.writeString(emailId);
        dest.writeString(sendType);
        dest.writeString(userStatus);
        dest.writeString(createdOn);
        dest.writeStringList(checkVal);
        dest.writeStringList(vitalTests);
        dest.writeStringList(moreTests);
        dest.writeStringList(lifestreamItems);
        dest.writeStringList(vaccineProfiles);
        dest.writeStringList(homelabProfiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportsModel> CREATOR = new Creator<ReportsModel>() {
        @Override
        public ReportsModel createFromParcel(Parcel in) {
            return new ReportsModel(in);
        }

        @Override
        public ReportsModel[] newArray(int size) {
            return new ReportsModel[size];
        }
    };

    /**
     * Returns a new empty list for null without storing it, so items added to what getCheckVal or
     * a similar getter returned for a null field are lost; when the field is set, the field itself
     * is returned and changes reach it.
     */
    private static List<String> nonNull(List<String> list) {
        return list == null ? new ArrayList<String>() : list;
    }

    public String getId() {
        return id;
    }

    public String getCandidateName() {
        return candidateName;
    }

    public String getEmailId() {
        return emailId;
    }

    /**
     * "WEEKLY" or "MONTHLY" ("" when absent).
     */
    public String getSendType() {
        return sendType == null ? "" : sendType;
    }

    /**
     * "1" while the setting is active, "0" when paused ("0" when absent).
     */
    public String getUserStatus() {
        // An absent status reads as "0", the paused value, not "1".
        return userStatus == null ? "0" : userStatus;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public List<String> getCheckVal() {
        return nonNull(checkVal);
    }

    public List<String> getVitalTests() {
        return nonNull(vitalTests);
    }

    public List<String> getMoreTests() {
        return nonNull(moreTests);
    }

    /**
     * The ids of the chosen "more" tests, for ticking them again in MoreTestFragment.
     */
    public String[] getSelectedMoreTestsArr() {
        // toArray with a zero-length array lets the list size the result; an empty or null list
        // gives an empty array, not null.
        return getMoreTests().toArray(new String[0]);
    }

    public List<String> getLifestreamItems() {
        return nonNull(lifestreamItems);
    }

    public List<String> getVaccineProfiles() {
        return nonNull(vaccineProfiles);
    }

    public List<String> getHomelabProfiles() {
        return nonNull(homelabProfiles);
    }
}
