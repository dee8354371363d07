/*
 * Gson model for one vaccine dose entry holding vaccine and dose ids and names, an age id, an
 * adult type, a date and a taken flag, all as strings. isTaken turns the taken string into a
 * boolean. Gson writes fields directly by reflection, so the logging in setDate and setTaken only
 * runs when code calls those setters.
 */
package models.responseModel;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CovidVaccineModelItem {
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("taken")
    private String taken;
    @SerializedName("adult_type")
    private String mAdultType;
    @SerializedName("age_id")
    private String mAgeId;
    @Expose
    @SerializedName("master_vaccine_id")
    private String masterVaccineId;
    @Expose
    @SerializedName("vaccine_name")
    private String vaccineName;
    @Expose
    @SerializedName("vaccine_dose_id")
    private String vaccineDoseId;
    @Expose
    @SerializedName("vaccine_dose_name")
    private String vaccineDoseName;

    public String getDate() {
        return date;
    }

    public String isDate() {
        return date;
    }

    public void setDate(String mDate) {
        this.date = mDate;
        Log.e("date",mDate);
    }

    public String getAdultType() {
        return mAdultType;
    }

    public void setAdultType(String adultType) {
        this.mAdultType = adultType;
    }

    public String getAgeId() {
        return mAgeId;
    }

    public void setAgeId(String ageId) {
        this.mAgeId = ageId;
    }

    public String getMasterVaccineId() {
        return masterVaccineId;
    }

    public void setMasterVaccineId(String masterVaccineId) {
        this.masterVaccineId = masterVaccineId;
    }

    public String getVaccineName() {
        return vaccineName;
    }

    public void setVaccineName(String vaccineName) {
        this.vaccineName = vaccineName;
    }

    public String getVaccineDoseId() {
        return vaccineDoseId;
    }

    public void setVaccineDoseId(String vaccineDoseId) {
        this.vaccineDoseId = vaccineDoseId;
    }

    public String getVaccineDoseName() {
        return vaccineDoseName;
    }

    public void setVaccineDoseName(String vaccineDoseName) {
        this.vaccineDoseName = vaccineDoseName;
    }

    public String getTaken() {
        return taken;
    }

    public void setTaken(String mTaken) {
        this.taken = mTaken;
        Log.e("mTaken",mTaken);
    }

    /**
     * True only for the exact string "1", so null, "0", "true" and " 1" all give false. Putting
     * the literal first keeps a null taken from throwing.
     */
    public boolean isTaken() {
        return ("1".equals(getTaken()));
    }




}
