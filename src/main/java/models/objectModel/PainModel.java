/*
 * Holds one pain entry as Gson reads it from, or writes it to, JSON, and moves it between screens
 * in a Parcel. All ten fields are strings, so numbers such as the duration, the severity and the
 * relief id stay as the server or the form gave them and must be parsed by whoever uses them.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pain diary entry (life streams category 3): duration in minutes, severity, affected area and
 * relief as a 1-based id into pain_reliefby, with the free text when relief is "Others".
 */
public class PainModel implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("duration")
    private String duration;
    @Expose
    @SerializedName("severity")
    private String severity;
    @Expose
    @SerializedName("effected_area")
    private String effectedArea;
    /**
     * Kept as text; to look it up, parse it and subtract one, so "3" selects index 2 of
     * pain_reliefby.
     */
    @Expose
    @SerializedName("relief_id")
    private String reliefId;
    @Expose
    @SerializedName("relief_id_other")
    private String reliefIdOther;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * No-argument constructor, used by Gson and when an entry is filled field by field through the
     * setters.
     */
    public PainModel() {
    }

    /**
     * Reads the ten strings in the order writeToParcel writes them, id first and createdAt last; a
     * mismatch shifts every later field, for example putting the severity into duration.
     */
    protected PainModel(Parcel in) {
        id = in.readString();
        userId = in.readString();
        time = in.readString();
        duration = in.readString();
        severity = in.readString();
        effectedArea = in.readString();
        reliefId = in.readString();
        reliefIdOther = in.readString();
        date = in.readString();
        createdAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(time);
        dest.writeString(duration);
        dest.writeString(severity);
        dest.writeString(effectedArea);
        dest.writeString(reliefId);
        dest.writeString(reliefIdOther);
        dest.writeString(date);
        dest.writeString(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: Android finds this static CREATOR field by name when it unparcels a
     * PainModel, for example from an Intent extra or a Bundle.
     */
    public static final Creator<PainModel> CREATOR = new Creator<PainModel>() {
        @Override
        public PainModel createFromParcel(Parcel in) {
            return new PainModel(in);
        }

        @Override
        public PainModel[] newArray(int size) {
            return new PainModel[size];
        }
    };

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

    public String getReliefId() {
        return reliefId;
    }

    public void setReliefId(String reliefId) {
        this.reliefId = reliefId;
    }

    public String getReliefIdOther() {
        return reliefIdOther;
    }

    public void setReliefIdOther(String reliefIdOther) {
        this.reliefIdOther = reliefIdOther;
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
}
