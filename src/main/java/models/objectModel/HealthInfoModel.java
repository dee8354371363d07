/*
 * Holds one health matter record from the server, with name, description, other value, master id,
 * category, status and update time, and stores it as a row of the HealthInfo table. Gson fills the
 * @SerializedName fields from JSON, the @Column fields map to table columns, and the class passes
 * records between components as a Parcelable. isSynced has no JSON key, and it travels in the
 * parcel as a single byte after the eight strings.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

//Healthinfo model object class  for retrieved data from server.
@Table(name = "HealthInfo")
public class HealthInfoModel extends Model implements Parcelable {

    /**
     * The JSON key id is kept in hId; setId writes it and getHId reads it.
     */
    @Expose
    @SerializedName("id")
    @Column
    private String hId;

    @Expose
    @SerializedName("description")
    @Column
    private String description;



    /**
     * These field names match the server's snake_case keys, so their getters and setters take
     * names such as getHealth_matter_name.
     */
    @Expose
    @SerializedName("health_matter_name")
    @Column
    private String health_matter_name;

    @Expose
    @SerializedName("other_value")
    @Column
    private String other_value;


    @Expose
    @SerializedName("health_matters_master_id")
    @Column
    private String health_matters_master_id;

    @Expose
    @SerializedName("category")
    @Column
    private String category;

    @Expose
    @SerializedName("health_matter_status")
    @Column
    private String health_matter_status;

    @Expose
    @SerializedName("updated_on")
    @Column
    private String updatedOn;


    @Column
    private boolean isSynced;

    public HealthInfoModel() {
    }

    /**
     * Reads eight strings and then one byte in writeToParcel's order; any nonzero byte becomes
     * true, so the 1 or 0 written for isSynced round-trips.
     */
    protected HealthInfoModel(Parcel in) {
        hId = in.readString();
        description = in.readString();
        health_matter_name = in.readString();
        other_value = in.readString();
        health_matters_master_id = in.readString();
        category = in.readString();
        health_matter_status = in.readString();
        updatedOn = in.readString();
        isSynced = in.readByte() != 0;
    }

    public String getHId() {
        return hId;
    }

    public void setId(String hId) {
        this.hId = hId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHealth_matter_name() {
        return health_matter_name;
    }

    public void setHealth_matter_name(String health_matter_name) {
        this.health_matter_name = health_matter_name;
    }

    public String getOther_value() {
        return other_value;
    }

    public void setOther_value(String other_value) {
        this.other_value = other_value;
    }

    public String getHealth_matters_master_id() {
        return health_matters_master_id;
    }

    public void setHealth_matters_master_id(String health_matters_master_id) {
        this.health_matters_master_id = health_matters_master_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHealth_matter_status() {
        return health_matter_status;
    }

    public void setHealth_matter_status(String health_matter_status) {
        this.health_matter_status = health_matter_status;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hId);
        dest.writeString(description);
        dest.writeString(health_matter_name);
        dest.writeString(other_value);
        dest.writeString(health_matters_master_id);
        dest.writeString(category);
        dest.writeString(health_matter_status);
        dest.writeString(updatedOn);
        // True is written as byte 1 and false as 0, after all eight strings, matching the
        // constructor's last read.
        dest.writeByte((byte) (isSynced ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<HealthInfoModel> CREATOR = new Creator<HealthInfoModel>() {
        @Override
        public HealthInfoModel createFromParcel(Parcel in) {
            return new HealthInfoModel(in);
        }

        @Override
        public HealthInfoModel[] newArray(int size) {
            return new HealthInfoModel[size];
        }
    };
}
