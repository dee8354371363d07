/*
 * Groups vaccines under one named time window, bounded by days_from and days_to strings, as
 * decoded by Gson. It carries two lists from separate JSON keys, vaccinelist and
 * vaccinelist_without_filter, and both getters hand back a live list that is never null.
 */
package models.objectModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import rc.lifebee.activeandroid.annotation.Column;

public class VaccineTImeModel {

    @SerializedName("adult_type")
    private String mAdultType;
    @Column
    private boolean isSynced;
    /**
     * The day bounds stay text; no conversion, and no check that from is before to, is done here.
     */
    @SerializedName("days_from")
    private String mDaysFrom;

    @SerializedName("days_to")
    private String mDaysTo;

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("vaccinelist")
    private List<VaccineModel> mVaccineList;

    @SerializedName("vaccinelist_without_filter")
    private List<VaccineModel> mVaccineList_without;

    public String getAdultType() {
        return mAdultType;
    }

    public void setAdultType(String AdultType) {
        mAdultType = AdultType;
    }

    public String getDaysFrom() {
        return mDaysFrom;
    }

    public void setDaysFrom(String DaysFrom) {
        mDaysFrom = DaysFrom;
    }

    public String getDaysTo() {
        return mDaysTo;
    }

    public void setDaysTo(String DaysTo) {
        mDaysTo = DaysTo;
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

    public List<VaccineModel> getVaccinelist() {
        // If the JSON lacked the key or the list was set to null, an empty ArrayList is created
        // and stored, so items a caller adds to the returned list are kept and the next call
        // returns that same object.
        if(mVaccineList==null){
            mVaccineList=new ArrayList<>();
        }
        return mVaccineList;
    }

    public void setVaccinelist(List<VaccineModel> Vaccinelist) {
        mVaccineList = Vaccinelist;
    }

    public List<VaccineModel> getVaccineWithoutlist() {
        // Same lazy creation as getVaccinelist, applied separately to the unfiltered list.
        if(mVaccineList_without==null){
            mVaccineList_without=new ArrayList<>();
        }
        return mVaccineList_without;
    }

    public void setVaccineWithoutlist(List<VaccineModel> Vaccinelist_without) {
        mVaccineList_without = Vaccinelist_without;
    }
}
