/*
 * Holds one drug entry as the server sends it in JSON, stores it as a row of the DRUGS table
 * through its @Table and @Column annotations, and passes it between Android components as a
 * Parcelable. Gson fills the @SerializedName fields by their JSON keys. The Parcel constructor and
 * writeToParcel carry eight strings in one fixed order, and CREATOR rebuilds instances through
 * that constructor.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

//Drug model Object class for retrieved drug data from server
@Table(name = "DRUGS")
public class DrugModel extends Model implements Parcelable {

    @Expose
    @SerializedName("id")
    @Column
    public String dId;

    @Expose
    @SerializedName("drug_name")
    @Column
    public String drugName;

    @Expose
    @SerializedName("dosage")
    @Column
    public String dosage;

    @Expose
    @SerializedName("time")
    @Column
    public String time;

    @Expose
    @SerializedName("category")
    @Column
    public String category;

    @Expose
    @SerializedName("updated_on")
    @Column
    public String updatedOn;

    @Column
    int numOfDays;

    @Column
    public boolean isSynced;


    @Expose
    @SerializedName("alarmid")
    @Column
    public String alarmId;

    @Expose
    @SerializedName("active_status")
    @Column
    public String activeStatus;

    public DrugModel() {
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them; a parcel holds no field names,
     * so changing the order in one method alone shifts every later value into the wrong field.
     */
    protected DrugModel(Parcel in) {
        dId = in.readString();
        drugName = in.readString();
        dosage = in.readString();
        time = in.readString();
        category = in.readString();
        updatedOn = in.readString();
        alarmId = in.readString();
        activeStatus = in.readString();
    }



    public String getDid() {
        return dId;
    }

    /**
     * Writes the server id field dId, which getDid reads back.
     */
    public void setId(String dId) {
        this.dId = dId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String status) {
        this.activeStatus = status;
    }



    /**
     * Null fields are written as null strings and come back as null from readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dId);
        dest.writeString(drugName);
        dest.writeString(dosage);
        dest.writeString(time);
        dest.writeString(category);
        dest.writeString(updatedOn);
        dest.writeString(alarmId);
        dest.writeString(activeStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild DrugModel objects; newArray gives
     * typed arrays for lists of them.
     */
    public static final Creator<DrugModel> CREATOR = new Creator<DrugModel>() {
        @Override
        public DrugModel createFromParcel(Parcel in) {
            return new DrugModel(in);
        }

        @Override
        public DrugModel[] newArray(int size) {
            return new DrugModel[size];
        }
    };
}
