/*
 * Describes one sub-test row parsed from "sub_tests": creation time, id, master id, maximum and
 * minimum values, status, test name and unit as strings, plus a taken flag held as an int. It
 * mirrors SubTest field for field, with the same JSON keys and Parcel layout, but is not a Model
 * subclass. The Parcel constructor and writeToParcel handle the eight strings and then the int in
 * one fixed order.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.annotation.Column;

public class RecentSubTest implements Parcelable {

    @SerializedName("created_on")
    @Column
    private String CreatedOn;
    @SerializedName("id")
    @Column
    private String mId;

    @SerializedName("master_id")
    @Column
    private String MasterId;

    @SerializedName("max_value")
    @Column
    private String MaxValue;

    @SerializedName("min_value")
    @Column
    private String MinValue;

    @SerializedName("status")
    @Column
    private String Status;

    @SerializedName("testname")
    @Column
    private String Testname;

    @SerializedName("unit")
    @Column
    private String Unit;

    /**
     * Holds the int from JSON "taken"; isTaken() reports true only for 1, so 1 gives true while 0,
     * 2 or -1 give false.
     */
    @SerializedName("taken")
    @Column
    private int isTaken;

    /**
     * The no-arg constructor leaves every string null and the flag at 0, which isTaken() reads as
     * false.
     */
    public RecentSubTest() {
    }

    protected RecentSubTest(Parcel in) {
        CreatedOn = in.readString();
        mId = in.readString();
        MasterId = in.readString();
        MaxValue = in.readString();
        MinValue = in.readString();
        Status = in.readString();
        Testname = in.readString();
        Unit = in.readString();
        isTaken = in.readInt();
    }

    public static final Creator<RecentSubTest> CREATOR = new Creator<RecentSubTest>() {
        @Override
        public RecentSubTest createFromParcel(Parcel in) {
            return new RecentSubTest(in);
        }

        @Override
        public RecentSubTest[] newArray(int size) {
            return new RecentSubTest[size];
        }
    };

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getMId() {
        return mId;
    }

    /**
     * Sets mId; the matching getter is getMId.
     */
    public void setId(String id) {
        mId = id;
    }

    public String getMasterId() {
        return MasterId;
    }

    public void setMasterId(String masterId) {
        MasterId = masterId;
    }

    public String getMaxValue() {
        return MaxValue;
    }

    public void setMaxValue(String maxValue) {
        MaxValue = maxValue;
    }

    public String getMinValue() {
        return MinValue;
    }

    public void setMinValue(String minValue) {
        MinValue = minValue;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTestname() {
        return Testname;
    }

    public void setTestname(String testname) {
        Testname = testname;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public boolean isTaken() {
        return (isTaken == 1);
    }

    /**
     * Stores the raw int, so setTaken(2) keeps 2 and isTaken() then returns false.
     */
    public void setTaken(int taken) {
        isTaken = taken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CreatedOn);
        dest.writeString(mId);
        dest.writeString(MasterId);
        dest.writeString(MaxValue);
        dest.writeString(MinValue);
        dest.writeString(Status);
        dest.writeString(Testname);
        dest.writeString(Unit);
        // The int goes last, matching the final readInt in the Parcel constructor.
        dest.writeInt(isTaken);
    }
}
