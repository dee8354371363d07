/*
 * Holds one allergy record that is stored in the ALLERGY table, read from JSON through Gson and
 * passed between components as a Parcelable. writeToParcel and the Parcel constructor move the
 * same nine fields in the same order. That order is the wire format, so a field added to one must
 * be added at the same position in the other. isSynced and drug_id carry no @Expose and get no
 * JSON key of their own.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "ALLERGY")
public class AllergyModel extends Model implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel by calling the protected constructor.
     */
    public static final Creator<AllergyModel> CREATOR = new Creator<AllergyModel>() {
        @Override
        public AllergyModel createFromParcel(Parcel in) {
            return new AllergyModel(in);
        }

        @Override
        public AllergyModel[] newArray(int size) {
            return new AllergyModel[size];
        }
    };
    /**
     * Server id, kept in AId; setId and getAllergyId are its accessors.
     */
    @Expose
    @SerializedName("id")
    @Column
    private String AId;
    @Expose
    @SerializedName("allergie_name")
    @Column
    private String allergieName;
    @Expose
    @SerializedName("severity")
    @Column
    private String severity;
    @Expose
    @SerializedName("severity_range")
    @Column
    private String severity_range;
    @Expose
    @SerializedName("category")
    @Column
    private String category;
    @Expose
    @SerializedName("updated_on")
    @Column
    private String updatedOn;
    /**
     * Sync flag with no accessors in this class; it moves only through the table and the parcel.
     */
    @Column
    private boolean isSynced;
    @Column
    private String drug_id;
    @Expose
    @SerializedName("generic_id")
    @Column
    private String genericId;

    public AllergyModel() {
        super();
    }

    /**
     * Reads the strings back in writeToParcel's order; the boolean travels as one byte, nonzero
     * meaning true.
     */
    protected AllergyModel(Parcel in) {
        AId = in.readString();
        allergieName = in.readString();
        severity = in.readString();
        severity_range = in.readString();
        category = in.readString();
        updatedOn = in.readString();
        isSynced = in.readByte() != 0;
        drug_id = in.readString();
        genericId = in.readString();
    }

    public String getAllergyId() {
        return AId;
    }

    public void setId(String id) {
        this.AId = id;
    }

    public String getAllergieName() {
        return allergieName;
    }

    public void setAllergieName(String allergieName) {
        this.allergieName = allergieName;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getSeverityRange() {
        return severity_range;
    }

    public void setSeverityRange(String severity_range) {
        this.severity_range = severity_range;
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

    public String getDrugId() {
        return drug_id;
    }

    public void setDrugId(String drug_id) {
        this.drug_id = drug_id;
    }

    public String getGenericId() {
        return genericId;
    }

    public void setGenericId(String genericId) {
        this.genericId = genericId;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AId);
        dest.writeString(allergieName);
        dest.writeString(severity);
        dest.writeString(severity_range);
        dest.writeString(category);
        dest.writeString(updatedOn);
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeString(drug_id);
        dest.writeString(genericId);
    }
}
