/*
 * Carries one symptoms entry as Gson parses it and as it is handed between screens in a Parcel; it
 * does not extend Model, so it has no table. Every field, severities included, is a String, so a
 * score such as "3" is kept as text and never checked against the 0 to 5 range here.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Women's abdominal symptoms entry (life streams category 6): pain, bleeding, mastalgia and other
 * symptom severities on the 0 to 5 scale.
 */
public class WomenModel implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("pain")
    private String pain;
    @Expose
    @SerializedName("bleeding")
    private String bleeding;
    @Expose
    @SerializedName("mastalgia")
    private String mastalgia;
    @Expose
    @SerializedName("others")
    private String others;
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Gson uses this no-arg constructor; fields absent from the reply stay null.
     */
    public WomenModel() {
    }

    /**
     * Reads the nine strings in the exact order writeToParcel writes them, id first and createdAt
     * last; reordering either side would put, e.g., the pain value into date.
     */
    protected WomenModel(Parcel in) {
        id = in.readString();
        userId = in.readString();
        date = in.readString();
        time = in.readString();
        pain = in.readString();
        bleeding = in.readString();
        mastalgia = in.readString();
        others = in.readString();
        createdAt = in.readString();
    }

    /**
     * A field added to the class must be written here and read in the Parcel constructor at the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(pain);
        dest.writeString(bleeding);
        dest.writeString(mastalgia);
        dest.writeString(others);
        dest.writeString(createdAt);
    }

    /**
     * Returns 0 since the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the system rebuild WomenModel objects, and arrays of them, from a Parcel.
     */
    public static final Creator<WomenModel> CREATOR = new Creator<WomenModel>() {
        @Override
        public WomenModel createFromParcel(Parcel in) {
            return new WomenModel(in);
        }

        @Override
        public WomenModel[] newArray(int size) {
            return new WomenModel[size];
        }
    };

    /**
     * Each field has a getter and a setter, so an entry can be built or edited field by field as
     * well as parsed.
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPain() {
        return pain;
    }

    public void setPain(String pain) {
        this.pain = pain;
    }

    public String getBleeding() {
        return bleeding;
    }

    public void setBleeding(String bleeding) {
        this.bleeding = bleeding;
    }

    public String getMastalgia() {
        return mastalgia;
    }

    public void setMastalgia(String mastalgia) {
        this.mastalgia = mastalgia;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
