/*
 * Holds one headache entry from the server: type, time, duration, severity, effected area, and
 * symptom, trigger and relief ids, each id with a matching other string, plus user, date and
 * creation time. Gson fills every field from the JSON key in its @SerializedName, and the class
 * passes the entry between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel carry seventeen strings in one fixed order, and CREATOR rebuilds instances through
 * that constructor.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HeadacheModel implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("user_id")
    private String userId;
    /**
     * typeId and its companion typeIdOther come from separate JSON keys, type_id and
     * type_id_other; the same pairing holds for symptom, trigger and relief, and nothing in this
     * class links or checks the two.
     */
    @Expose
    @SerializedName("type_id")
    private String typeId;
    /**
     * Time and date are separate strings and are neither combined nor parsed here.
     */
    @Expose
    @SerializedName("time")
    private String time;
    /**
     * Duration and severity are kept as the raw strings the server sends; no unit or range is
     * enforced here.
     */
    @Expose
    @SerializedName("duration")
    private String duration;
    @Expose
    @SerializedName("severity")
    private String severity;
    @Expose
    @SerializedName("effected_area")
    private String effectedArea;
    @Expose
    @SerializedName("symptom_id")
    private String symptomId;
    @Expose
    @SerializedName("trigger_id")
    private String triggerId;
    @Expose
    @SerializedName("relief_id")
    private String reliefId;
    /**
     * Unlike othersData in FeverModel, this one is a String, so the JSON value under others_data
     * must be a string or null for Gson to read it into this field.
     */
    @Expose
    @SerializedName("others_data")
    private String othersData;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("type_id_other")
    private String typeIdOther;
    @Expose
    @SerializedName("symptom_id_other")
    private String symptomIdOther;
    @Expose
    @SerializedName("trigger_id_other")
    private String triggerIdOther;
    @Expose
    @SerializedName("relief_id_other")
    private String reliefIdOther;


    /**
     * Reads the seventeen strings in writeToParcel's order; because a parcel stores values without
     * names, inserting a field in only one of the two methods shifts every value after it.
     */
    protected HeadacheModel(Parcel in) {
        id = in.readString();
        userId = in.readString();
        typeId = in.readString();
        time = in.readString();
        duration = in.readString();
        severity = in.readString();
        effectedArea = in.readString();
        symptomId = in.readString();
        triggerId = in.readString();
        reliefId = in.readString();
        othersData = in.readString();
        date = in.readString();
        createdAt = in.readString();
        typeIdOther = in.readString();
        symptomIdOther = in.readString();
        triggerIdOther = in.readString();
        reliefIdOther = in.readString();
    }

    /**
     * The order here is the contract with the Parcel constructor, id first and reliefIdOther last;
     * null strings round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(typeId);
        dest.writeString(time);
        dest.writeString(duration);
        dest.writeString(severity);
        dest.writeString(effectedArea);
        dest.writeString(symptomId);
        dest.writeString(triggerId);
        dest.writeString(reliefId);
        dest.writeString(othersData);
        dest.writeString(date);
        dest.writeString(createdAt);
        dest.writeString(typeIdOther);
        dest.writeString(symptomIdOther);
        dest.writeString(triggerIdOther);
        dest.writeString(reliefIdOther);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static field Android looks up by name to rebuild HeadacheModel objects; newArray supplies
     * typed arrays for unparcelled lists.
     */
    public static final Creator<HeadacheModel> CREATOR = new Creator<HeadacheModel>() {
        @Override
        public HeadacheModel createFromParcel(Parcel in) {
            return new HeadacheModel(in);
        }

        @Override
        public HeadacheModel[] newArray(int size) {
            return new HeadacheModel[size];
        }
    };

    /**
     * The getters and setters below only read and write the fields; none validates or parses the
     * values.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getEffectedArea() {
        return effectedArea;
    }

    public void setEffectedArea(String effectedArea) {
        this.effectedArea = effectedArea;
    }

    public String getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(String symptomId) {
        this.symptomId = symptomId;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public String getReliefId() {
        return reliefId;
    }

    public void setReliefId(String reliefId) {
        this.reliefId = reliefId;
    }

    public String getOthersData() {
        return othersData;
    }

    public void setOthersData(String othersData) {
        this.othersData = othersData;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getTypeIdOther() {
        return typeIdOther;
    }

    public void setTypeIdOther(String typeIdOther) {
        this.typeIdOther = typeIdOther;
    }

    public String getSymptomIdOther() {
        return symptomIdOther;
    }

    public void setSymptomIdOther(String symptomIdOther) {
        this.symptomIdOther = symptomIdOther;
    }

    public String getTriggerIdOther() {
        return triggerIdOther;
    }

    public void setTriggerIdOther(String triggerIdOther) {
        this.triggerIdOther = triggerIdOther;
    }

    public String getReliefIdOther() {
        return reliefIdOther;
    }

    public void setReliefIdOther(String reliefIdOther) {
        this.reliefIdOther = reliefIdOther;
    }
}
