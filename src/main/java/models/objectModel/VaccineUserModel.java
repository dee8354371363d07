/*
 * Represents a person tracked for vaccines, decoded from JSON by Gson, stored as a row of the
 * VaccineUser table through its @Column fields, and passed between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must handle the same nine strings in the
 * same order. isSynced is a stored column but is not parcelled, so a copy rebuilt from a parcel
 * starts with it false. Adulthood is computed from dob, not stored.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

import utils.TimeUtils;

@Table(name = "VaccineUser")
public class VaccineUserModel extends Model implements Parcelable {
    @Expose
    @SerializedName("id")
    @Column
    private String Vid;
    @SerializedName("user_id")
    @Expose
    @Column
    private String userId;
    @SerializedName("m_id")
    @Expose
    @Column
    private String mId;
    @SerializedName("dob")
    @Expose
    @Column
    private String dob;
    @SerializedName("gender")
    @Expose
    @Column
    private String gender;
    @SerializedName("name")
    @Expose
    @Column
    private String name;
    @SerializedName("status")
    @Expose
    @Column
    private String status;

    @SerializedName("created_date")
    @Expose
    @Column
    private String createdDate;
    @SerializedName("updated_on")
    @Expose
    @Column
    private String updatedOn;
    @Column
    private boolean isSynced;

    public VaccineUserModel() {

    }

    protected VaccineUserModel(Parcel in) {
        // The read order must mirror writeToParcel: Vid, userId, mId, dob, gender, name, status,
        // createdDate, updatedOn. Swapping two reads silently puts values into the wrong fields.
        Vid = in.readString();
        userId = in.readString();
        mId = in.readString();
        dob = in.readString();
        gender = in.readString();
        name = in.readString();
        status = in.readString();
        createdDate = in.readString();
        updatedOn = in.readString();
    }

    /**
     * Rebuilds instances through the parcel constructor and sizes the arrays used for Parcelable
     * array reads.
     */
    public static final Creator<VaccineUserModel> CREATOR = new Creator<VaccineUserModel>() {
        @Override
        public VaccineUserModel createFromParcel(Parcel in) {
            return new VaccineUserModel(in);
        }

        @Override
        public VaccineUserModel[] newArray(int size) {
            return new VaccineUserModel[size];
        }
    };

    public String getVid() {
        return Vid;
    }

    public void setVid(String id) {
        this.Vid = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public boolean isAdult(){
        // The age comes from TimeUtils.calculateAge on the dob string, and the test is strictly
        // greater than 18: an age of 18 returns false, 19 returns true.
        return TimeUtils.calculateAge(dob)>18;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Vid);
        dest.writeString(userId);
        dest.writeString(mId);
        dest.writeString(dob);
        dest.writeString(gender);
        dest.writeString(name);
        dest.writeString(status);
        dest.writeString(createdDate);
        dest.writeString(updatedOn);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }
}
