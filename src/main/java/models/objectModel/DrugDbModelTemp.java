/*
 * Holds the same medication entry as DrugDbModel, plus a categoryName from the "category_name"
 * JSON key, as a plain object that Gson fills and Android passes as a Parcelable. It carries the
 * same @Column annotations but extends no base class and has no @Table annotation, so none of the
 * Model row methods are available on it. saveTime, saveDosage and saveUnit flatten the schedule
 * lists into timeString, dosageString and unitString, and setUniqueTaskId runs them before storing
 * the id. Writing to and reading from a parcel share one 32-value field order, which both methods
 * must keep identical.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import rc.lifebee.activeandroid.annotation.Column;

@SuppressWarnings("WeakerAccess")
public class DrugDbModelTemp implements Parcelable, Cloneable {


    /**
     * Set from the "auth_key" JSON key or setAuthKey and read back by getAuthKey. It is left out
     * of the parcel, so a rebuilt copy has it as null.
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("auth_key")
    private String authKey;

    /**
     * Plain int defaulting to 0. It is the only non-string value in the parcel and is written with
     * writeInt in the middle of the string run.
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("allergy")
    @Column(name = "allergy")
    int allergy;
    /**
     * Flattened text of timeArr, filled by saveTime or setTimeString; no JSON key maps to it.
     */
    @SuppressWarnings("WeakerAccess")
    @Column
    private String timeString;
    /**
     * Filled from dosageArr by saveDosage, just as unitString below is filled from unitArr by
     * saveUnit.
     */
    @SuppressWarnings("WeakerAccess")
    @Column
    private String dosageString;
    @SuppressWarnings("WeakerAccess")
    @Column
    private String unitString;

    /**
     * Starts as an empty list, so saveTime yields "" on a fresh instance. Gson replaces it when
     * "time_arr" is present, and a null list from the parcel or from setTimeArr replaces it with
     * null.
     */
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("time_arr")
    @Column
    private List<String> timeArr = new ArrayList<>();
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("dosage_arr")
    @Column
    private List<String> dosageArr = new ArrayList<>();
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("unit_arr")
    @Column
    private List<String> unitArr = new ArrayList<>();

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("id")
    @Column(name = "DId")
    private String DId;
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("user_id")
    @Column(name = "userId")
    private String userId;
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("drug_id")
    @Column(name = "drugId")
    private String drugId;
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("generic_id")
    @Column(name = "genericId")
    private String genericId;
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("category_id")
    @Column(name = "categoryId")
    private String categoryId;
    /**
     * Exists only in this class, not in DrugDbModel. It sits right after categoryId in the parcel,
     * so a parcel written by one of the two classes does not line up with the other's constructor.
     */
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("category_name")
    @Column(name = "categoryName")
    private String categoryName;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("dosage")
    @Column(name = "dosage")
    private String dosage;
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("dosage_unit")
    @Column(name = "dosageUnit")
    private String dosageUnit;
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("form")
    @Column(name = "form")
    private String form;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("period")
    @Column(name = "period")
    private String period;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("doctor_name")
    @Column(name = "doctorName")
    private String doctorName;


    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("food_period")
    @Column(name = "foodPeriod")
    private String foodPeriod;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("from_date")
    @Column(name = "fromDate")
    private String fromDate;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("to_date")
    @Column(name = "toDate")
    private String toDate;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("intervals")
    @Column(name = "intervals")
    private String intervals;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("alert_status")
    @Column(name = "alertStatus")
    private String alertStatus;


    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("created_date")
    @Column(name = "createdDate")
    private String createdDate;


    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("status")
    @Column(name = "status")
    private String status;
    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("brand_name")
    @Column(name = "brandName")
    private String brandName;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("generic_name")
    @Column(name = "genericName")
    private String genericName;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("category")
    @Column(name = "category")
    private String category;


    @SuppressWarnings("WeakerAccess")
    @SerializedName("drug_name")
    @Column
    private String drugName;
    /**
     * Has no JSON key. Its setter is the point where the three flattened strings are refreshed.
     */
    @SuppressWarnings("WeakerAccess")
    @Column
    private String uniqueTaskId;

    @Expose
    @SerializedName("active_status")
    @Column(name = "activeStatus")
    private String activeStatus;

    /**
     * Package-private with no annotations; it is set through setComments and carried in the
     * parcel.
     */
    String comments;

    @SuppressWarnings("unused")
    public String getComments() {
        return comments;
    }


    /**
     * Reads back the 32 values in writeToParcel's order: five ids, categoryName, fifteen more
     * strings, three lists, three strings, the allergy int and four strings. If this side skipped
     * categoryName, dosage would receive the category name text and each later field its
     * predecessor's value.
     */
    protected DrugDbModelTemp(Parcel in) {
        DId = in.readString();
        userId = in.readString();
        drugId = in.readString();
        genericId = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        dosage = in.readString();
        dosageUnit = in.readString();
        form = in.readString();
        period = in.readString();
        doctorName = in.readString();
        foodPeriod = in.readString();
        fromDate = in.readString();
        toDate = in.readString();
        intervals = in.readString();
        alertStatus = in.readString();
        createdDate = in.readString();
        status = in.readString();
        brandName = in.readString();
        genericName = in.readString();
        category = in.readString();
        // createStringArrayList yields null for a list written as null, so the empty-list defaults
        // do not survive such a round trip.
        timeArr = in.createStringArrayList();
        dosageArr = in.createStringArrayList();
        unitArr = in.createStringArrayList();
        timeString = in.readString();
        drugName = in.readString();
        uniqueTaskId = in.readString();
        allergy = in.readInt();
        activeStatus = in.readString();
        comments = in.readString();
        dosageString = in.readString();
        unitString = in.readString();
    }

    /**
     * createFromParcel routes to the protected constructor, and newArray supplies typed arrays of
     * the requested size.
     */
    public static final Creator<DrugDbModelTemp> CREATOR = new Creator<DrugDbModelTemp>() {
        @Override
        public DrugDbModelTemp createFromParcel(Parcel in) {
            return new DrugDbModelTemp(in);
        }

        @Override
        public DrugDbModelTemp[] newArray(int size) {
            return new DrugDbModelTemp[size];
        }
    };

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Gson uses this no-arg constructor when it is present, so fields missing from the JSON keep
     * their initial values: the three lists stay empty and allergy stays 0.
     */
    public DrugDbModelTemp() {

    }
    /**
     * Object.clone gives a shallow copy, so the clone shares the same timeArr, dosageArr and
     * unitArr instances. Adding to a list through one object changes the other until a setter
     * assigns a new list. The class implements Cloneable, so the declared exception is not thrown
     * here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Turns timeArr into one string by List.toString and bracket removal: ["07:30", "13:00",
     * "19:30"] becomes "[07:30, 13:00, 19:30]" and then "07:30, 13:00, 19:30", and an empty list
     * becomes "". Any bracket inside an entry is dropped as well, and a null list throws
     * NullPointerException.
     */
    @SuppressWarnings("unused")
    public void saveTime() {
        this.timeString = timeArr.toString().replace("[", "").replace("]", "");
    }

    /**
     * dosageArr is flattened the same way; for example, ["0.5", "1"] becomes "0.5, 1".
     */
    @SuppressWarnings("unused")
    public void saveDosage() {
        this.dosageString = dosageArr.toString().replace("[", "").replace("]", "");
    }

    /**
     * unitArr is flattened the same way, and entries stay in list order.
     */
    @SuppressWarnings("unused")
    public void saveUnit() {
        this.unitString = unitArr.toString().replace("[", "").replace("]", "");
    }

    @SuppressWarnings("unused")
    public String getDId() {
        return DId;
    }

    public void setDId(String DId) {
        this.DId = DId;
    }

    @SuppressWarnings("unused")
    public String getUserId() {
        return userId;
    }

    @SuppressWarnings("unused")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @SuppressWarnings("unused")
    public String getDrugId() {
        return drugId;
    }

    @SuppressWarnings("unused")
    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    @SuppressWarnings("unused")
    public String getGenericId() {
        return genericId;
    }

    @SuppressWarnings("unused")
    public void setGenericId(String genericId) {
        this.genericId = genericId;
    }

    @SuppressWarnings("unused")
    public String getCategoryId() {
        return categoryId;
    }

    @SuppressWarnings("unused")
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @SuppressWarnings("unused")
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @SuppressWarnings("unused")
    public String getDosage() {
        return dosage;
    }

    @SuppressWarnings("unused")
    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    @SuppressWarnings("unused")
    public String getDosageUnit() {
        return dosageUnit;
    }

    @SuppressWarnings("unused")
    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    @SuppressWarnings("unused")
    public String getForm() {
        return form;
    }

    @SuppressWarnings("unused")
    public void setForm(String form) {
        this.form = form;
    }

    @SuppressWarnings("unused")
    public String getPeriod() {
        return period;
    }

    @SuppressWarnings("unused")
    public void setPeriod(String period) {
        this.period = period;
    }

    @SuppressWarnings("unused")
    public String getDoctorName() {
        return doctorName;
    }

    @SuppressWarnings("unused")
    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    @SuppressWarnings("unused")
    public String getFoodPeriod() {
        return foodPeriod;
    }

    @SuppressWarnings("unused")
    public void setFoodPeriod(String foodPeriod) {
        this.foodPeriod = foodPeriod;
    }

    @SuppressWarnings("unused")
    public String getFromDate() {
        return fromDate;
    }

    @SuppressWarnings("unused")
    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    @SuppressWarnings("unused")
    public String getToDate() {
        return toDate;
    }

    @SuppressWarnings("unused")
    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    @SuppressWarnings("unused")
    public String getIntervals() {
        return intervals;
    }

    @SuppressWarnings("unused")
    public void setIntervals(String intervals) {
        this.intervals = intervals;
    }

    @SuppressWarnings("unused")
    public String getAlertStatus() {
        return alertStatus;
    }

    @SuppressWarnings("unused")
    public void setAlertStatus(String alertStatus) {
        this.alertStatus = alertStatus;
    }

    @SuppressWarnings("unused")
    public String getCreatedDate() {
        return createdDate;
    }

    @SuppressWarnings("unused")
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    @SuppressWarnings("unused")
    public String getStatus() {
        return status;
    }

    @SuppressWarnings("unused")
    public void setStatus(String status) {
        this.status = status;
    }

    @SuppressWarnings("unused")
    public String getBrandName() {
        return brandName;
    }

    @SuppressWarnings("unused")
    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    @SuppressWarnings("unused")
    public String getGenericName() {
        return genericName;
    }

    @SuppressWarnings("unused")
    public void setGenericName(String genericName) {
        this.genericName = genericName;
    }

    @SuppressWarnings("unused")
    public String getCategory() {
        return category;
    }

    @SuppressWarnings("unused")
    public void setCategory(String category) {
        this.category = category;
    }

    @SuppressWarnings("unused")
    public List<String> getTimeArr() {
        return timeArr;
    }

    /**
     * Keeps the given list object, so the caller's later edits are seen by saveTime. Null here
     * makes the next setUniqueTaskId throw.
     */
    @SuppressWarnings("unused")
    public void setTimeArr(List<String> timeArr) {
        this.timeArr = timeArr;
    }

    @SuppressWarnings("unused")
    public List<String> getDosageArr() {
        return dosageArr;
    }

    @SuppressWarnings("unused")
    public void setDosageArr(List<String> dosageArr) {
        this.dosageArr = dosageArr;
    }

    @SuppressWarnings("unused")
    public List<String> getUnitArr() {
        return unitArr;
    }

    @SuppressWarnings("unused")
    public void setUnitArr(List<String> unitArr) {
        this.unitArr = unitArr;
    }

    @SuppressWarnings("unused")
    public String getDosageString() {
        return dosageString;
    }

    /**
     * A value set here is replaced by saveDosage when setUniqueTaskId runs.
     */
    @SuppressWarnings("unused")
    public void setDosageString(String dosageString) {
        this.dosageString = dosageString;
    }

    @SuppressWarnings("unused")
    public String getUnitString() {
        return unitString;
    }

    @SuppressWarnings("unused")
    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }

    /**
     * Returns 0 because no file descriptors are placed in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 32 values in the order the Parcel constructor reads them; authKey is not written and
     * flags is ignored. Every string and list may be null and is read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DId);
        dest.writeString(userId);
        dest.writeString(drugId);
        dest.writeString(genericId);
        dest.writeString(categoryId);
        // Written straight after categoryId; keep this position matched with the read in the
        // constructor.
        dest.writeString(categoryName);
        dest.writeString(dosage);
        dest.writeString(dosageUnit);
        dest.writeString(form);
        dest.writeString(period);
        dest.writeString(doctorName);
        dest.writeString(foodPeriod);
        dest.writeString(fromDate);
        dest.writeString(toDate);
        dest.writeString(intervals);
        dest.writeString(alertStatus);
        dest.writeString(createdDate);
        dest.writeString(status);
        dest.writeString(brandName);
        dest.writeString(genericName);
        dest.writeString(category);
        dest.writeStringList(timeArr);
        dest.writeStringList(dosageArr);
        dest.writeStringList(unitArr);
        dest.writeString(timeString);
        dest.writeString(drugName);
        dest.writeString(uniqueTaskId);
        // The one int in the stream; the constructor reads it with readInt at the same position.
        dest.writeInt(allergy);
        dest.writeString(activeStatus);
        dest.writeString(comments);
        dest.writeString(dosageString);
        dest.writeString(unitString);
    }

    /**
     * Only assigns the field; it is not parceled.
     */
    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getUniqueTaskId() {
        return uniqueTaskId;
    }

    /**
     * Calls saveTime, saveDosage and saveUnit before assigning, so the flattened strings match the
     * lists as they are at this call. Lists edited later stay out of step until the id is set
     * again, and a null list throws before the id is stored.
     */
    public void setUniqueTaskId(String uniqueTaskId) {
        saveTime();
        saveDosage();
        saveUnit();
        this.uniqueTaskId = uniqueTaskId;
    }

    @SuppressWarnings("unused")
    public String getTimeString() {
        return timeString;
    }

    @SuppressWarnings("unused")
    public int getAllergy() {
        return allergy;
    }

    public void setAllergy(int allergy) {
        this.allergy = allergy;
    }

    /**
     * Overwritten by the next saveTime, which setUniqueTaskId runs.
     */
    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    @SuppressWarnings("unused")
    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    @SuppressWarnings("unused")
    public String getAuthKey() {
        return authKey;
    }

    /**
     * drugName comes from the "drug_name" JSON key or this setter and is carried in the parcel
     * right after timeString.
     */
    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }
}
