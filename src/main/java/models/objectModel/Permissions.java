/*
 * Holds one boolean per feature area, read from snake_case JSON keys through Gson and stored as
 * columns of the "Permissions" table, with a getter and setter for each flag. getPermissions reads
 * a row back from that table. A boolean field starts false, so on a fresh instance, or one parsed
 * from JSON that lacks a key, that flag reads false.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;
import rc.lifebee.activeandroid.query.Select;

@Table(name = "Permissions")
public class Permissions extends Model {

    /**
     * JSON "life_bee_card" maps here, and each following field pairs a snake_case key with a
     * camelCase field the same way. Gson binds by the annotation value, so changing a key string
     * breaks the mapping for that flag.
     */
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
    @SerializedName("basic_vitals")
    @Column
    private boolean basicVitals;

    /**
     * Static lookup with no filter or ordering; executeSingle yields a single row, so when several
     * rows exist, which one comes back is not fixed by this query.
     */
    public static Permissions getPermissions() {
        return new Select() .from(Permissions.class).executeSingle();
    }

    public boolean isLifeBeeCard() {
        return lifeBeeCard;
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

    public boolean isBasicVitals() {
        return basicVitals;
    }

    public void setBasicVitals(boolean basicVitals) {
        this.basicVitals = basicVitals;
    }
}
