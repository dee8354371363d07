/*
 * Holds one on/off flag per app module (LifeBee card, matrix, vaccine card, home labs and so on)
 * as read from JSON. It is stored as a row of the moduleLock table and passed as a Parcelable.
 * getLockStatus reads a stored row back, so the flags it returns are those of that row. A separate
 * isLocked flag sits outside both the table and the parcel and starts false. The twelve module
 * flags are each written as one byte and read back in the same fixed order, so adding or moving a
 * flag means changing the Parcel constructor and writeToParcel together.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;
import rc.lifebee.activeandroid.query.Select;

@Table(name = "moduleLock")
public class ModuleLockModel extends Model implements Parcelable {

    private boolean isLocked = false;
    public static final Creator<ModuleLockModel> CREATOR = new Creator<ModuleLockModel>() {
        @Override
        public ModuleLockModel createFromParcel(Parcel in) {
            return new ModuleLockModel(in);
        }

        @Override
        public ModuleLockModel[] newArray(int size) {
            return new ModuleLockModel[size];
        }
    };
    @Expose
    @SerializedName("life_bee_card")
    @Column
    private boolean lifeBeeCard;
    @Expose
    @SerializedName("matrix")
    @Column
    private boolean matrix;
    @Expose
    @SerializedName("vaccine_card")
    @Column
    private boolean vaccineCard;
    @Expose
    @SerializedName("home_labs")
    @Column
    private boolean homeLabs;
    @Expose
    @SerializedName("emergency_contacts")
    @Column
    private boolean emergencyContacts;
    @Expose
    @SerializedName("lab_reports")
    @Column
    private boolean labReports;
    @Expose
    @SerializedName("medicine_dashboard")
    @Column
    private boolean medicineDashboard;
    @Expose
    @SerializedName("mapper")
    @Column
    private boolean mapper;
    @Expose
    @SerializedName("health_orbits")
    @Column
    private boolean healthOrbits;
    @Expose
    @SerializedName("documents")
    @Column
    private boolean documents;
    @Expose
    @SerializedName("send_reports")
    @Column
    private boolean sendReports;
    @Expose
    @SerializedName("subscription")
    @Column
    private boolean subscription;

    protected ModuleLockModel(Parcel in) {
        // The lock flag is not in the parcel, so a copy rebuilt here is always unlocked, whatever
        // the sender's value was.
        isLocked = false;
        // Each flag is one byte, and any nonzero value means true. The order here must match
        // writeToParcel byte for byte, or flags land in the wrong fields.
        lifeBeeCard = in.readByte() != 0;
        matrix = in.readByte() != 0;
        vaccineCard = in.readByte() != 0;
        homeLabs = in.readByte() != 0;
        emergencyContacts = in.readByte() != 0;
        labReports = in.readByte() != 0;
        medicineDashboard = in.readByte() != 0;
        mapper = in.readByte() != 0;
        healthOrbits = in.readByte() != 0;
        documents = in.readByte() != 0;
        sendReports = in.readByte() != 0;
        subscription = in.readByte() != 0;
    }

    /**
     * Runs a select over the moduleLock table and returns the first row found, or null when the
     * table is empty, so callers must check for null before reading flags. No ordering is given,
     * so with several rows the query decides which one comes back.
     */
    public static ModuleLockModel getLockStatus() {
        ModuleLockModel moduleLockRequest = new Select()
                .from(ModuleLockModel.class)
                .executeSingle();
        return moduleLockRequest;

    }

    /**
     * The no-argument constructor lets the Model base class and Gson build instances before
     * filling their fields.
     */
    public ModuleLockModel() {

    }


    public boolean isLifeBeeCard() {
        return lifeBeeCard;
    }

    /**
     * Returns the in-memory lock flag, which is false unless setIsLocked(true) has been called on
     * this instance.
     */
    public boolean isIsLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;

    }


    public void setLifeBeeCard(boolean lifeBeeCard) {
        this.lifeBeeCard = lifeBeeCard;
    }

    public boolean isMatrix() {
        return matrix;
    }

    public void setMatrix(boolean matrix) {
        this.matrix = matrix;
    }

    public boolean isVaccineCard() {
        return vaccineCard;
    }

    public void setVaccineCard(boolean vaccineCard) {
        this.vaccineCard = vaccineCard;
    }

    public boolean isHomeLabs() {
        return homeLabs;
    }

    public void setHomeLabs(boolean homeLabs) {
        this.homeLabs = homeLabs;
    }

    public boolean isEmergencyContacts() {
        return emergencyContacts;
    }

    public void setEmergencyContacts(boolean emergencyContacts) {
        this.emergencyContacts = emergencyContacts;
    }

    public boolean isLabReports() {
        return labReports;
    }

    public void setLabReports(boolean labReports) {
        this.labReports = labReports;
    }

    public boolean isMedicineDashboard() {
        return medicineDashboard;
    }

    public void setMedicineDashboard(boolean medicineDashboard) {
        this.medicineDashboard = medicineDashboard;
    }

    public boolean isMapper() {
        return mapper;
    }

    public void setMapper(boolean mapper) {
        this.mapper = mapper;
    }

    public boolean isHealthOrbits() {
        return healthOrbits;
    }

    public void setHealthOrbits(boolean healthOrbits) {
        this.healthOrbits = healthOrbits;
    }

    public boolean isDocuments() {
        return documents;
    }

    public void setDocuments(boolean documents) {
        this.documents = documents;
    }

    public boolean isSendReports() {
        return sendReports;
    }

    public void setSendReports(boolean sendReports) {
        this.sendReports = sendReports;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the twelve flags as 1 or 0 in the order the Parcel constructor reads them,
        // leaving isLocked out.
        dest.writeByte((byte) (lifeBeeCard ? 1 : 0));
        dest.writeByte((byte) (matrix ? 1 : 0));
        dest.writeByte((byte) (vaccineCard ? 1 : 0));
        dest.writeByte((byte) (homeLabs ? 1 : 0));
        dest.writeByte((byte) (emergencyContacts ? 1 : 0));
        dest.writeByte((byte) (labReports ? 1 : 0));
        dest.writeByte((byte) (medicineDashboard ? 1 : 0));
        dest.writeByte((byte) (mapper ? 1 : 0));
        dest.writeByte((byte) (healthOrbits ? 1 : 0));
        dest.writeByte((byte) (documents ? 1 : 0));
        dest.writeByte((byte) (sendReports ? 1 : 0));
        dest.writeByte((byte) (subscription ? 1 : 0));
    }
}
