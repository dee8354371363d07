/*
 * Describes one vaccine entry as Gson decodes it, with string flags and an int date_over exposed
 * both raw and through boolean helpers. Its fields carry @SerializedName but no @Expose, so a Gson
 * configured to require @Expose would leave them unset.
 */
package models.objectModel;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.annotation.Column;

public class VaccineModel {

    @Column
    private boolean isSynced;

    @SerializedName("adult_type")
    private String mAdultType;

    @SerializedName("age_id")
    private String mAgeId;

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("taken")
    private String mTaken;

    @SerializedName("vaccine_id")
    private String mVaccineId;

    @SerializedName("date_over")
    private int dateOver;


    public String getAdultType() {
        return mAdultType;
    }

    public void setAdultType(String AdultType) {
        mAdultType = AdultType;
    }

    public String getAgeId() {
        return mAgeId;
    }

    public void setAgeId(String AgeId) {
        mAgeId = AgeId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String Id) {
        mId = Id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String Name) {
        mName = Name;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String Status) {
        mStatus = Status;
    }

    public String getTaken() {
        return mTaken;
    }

    public boolean isTaken(){
        // True only for the exact string "1"; "0", "true" or " 1" all give false.
        return getTaken().equals("1");
    }

    @SerializedName("date")
    private String date;

    public String getDate() {
        return date;
    }

    public String isDate() {
        // Returns the same string as getDate; despite the is prefix it yields no boolean.
        return date;
    }

    public void setTaken(String Taken) {
        mTaken = Taken;
        // setTaken and setDate also write the new value to the error log under a tag naming the
        // field.
        Log.e("mTaken", Taken);
    }


    public void setDate(String Date) {
        date = Date;
        Log.e("date", Date);
    }

    public String getVaccineId() {
        return mVaccineId;
    }

    public void setVaccineId(String VaccineId) {
        mVaccineId = VaccineId;
    }

    public int getDateOver() {
        return dateOver;
    }

    public boolean isOver() {
        // Only a date_over of exactly 1 counts as over; 0, 2 or -1 all give false.
        return getDateOver()==1;
    }

    public void setDateOver(int date_over) {
        dateOver = date_over;
    }
}
