/*
 * Holds one fever reading as the server sends it, with temperature value and unit ids, pulse and
 * respiration rates, blood pressure, po2, date and time, and passes it between Android components
 * as a Parcelable. Gson fills each field from the JSON key in its @SerializedName. The Parcel
 * constructor and writeToParcel carry fourteen strings in one fixed order, and CREATOR rebuilds
 * objects through that constructor.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeverModel implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("temp_measurement_id")
    private String tempMeasurementId;
    /**
     * Every measurement, including value, the rates and the pressures, is kept as the String the
     * server sent; callers must parse numbers themselves and handle null or non-numeric text.
     */
    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("unit_id")
    private String unitId;
    @Expose
    @SerializedName("pulse_rate")
    private String pulseRate;
    @Expose
    @SerializedName("resp_rate")
    private String respRate;
    @Expose
    @SerializedName("bp_systole")
    private String bpSystole;
    @Expose
    @SerializedName("bp_diastole")
    private String bpDiastole;
    @Expose
    @SerializedName("po2")
    private String po2;
    /**
     * Typed as Object, so Gson fills it with whatever shape the JSON holds, such as a map, list,
     * string or number, instead of a String like the other fields.
     */
    @Expose
    @SerializedName("others_data")
    private Object othersData;
    /**
     * Date and time arrive as separate strings and are neither combined nor parsed here; their
     * format is whatever the server sends.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("temp_measurement_id_other")
    private String tempMeasurementIdOther;


    /**
     * Reads values in the order writeToParcel writes them; a parcel has no field names, so a
     * mismatch in order would put each later value into the wrong field.
     */
    protected FeverModel(Parcel in) {
        id = in.readString();
        userId = in.readString();
        tempMeasurementId = in.readString();
        value = in.readString();
        unitId = in.readString();
        pulseRate = in.readString();
        respRate = in.readString();
        bpSystole = in.readString();
        bpDiastole = in.readString();
        po2 = in.readString();
        date = in.readString();
        time = in.readString();
        createdAt = in.readString();
        tempMeasurementIdOther = in.readString();

    }

    /**
     * Writes the fourteen strings in the order the Parcel constructor reads them; null strings
     * travel as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(tempMeasurementId);
        dest.writeString(value);
        dest.writeString(unitId);
        dest.writeString(pulseRate);
        dest.writeString(respRate);
        dest.writeString(bpSystole);
        dest.writeString(bpDiastole);
        dest.writeString(po2);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(createdAt);
        dest.writeString(tempMeasurementIdOther);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static field Android looks up by name to rebuild FeverModel instances; newArray allocates
     * typed arrays when a list of them is unparcelled.
     */
    public static final Creator<FeverModel> CREATOR = new Creator<FeverModel>() {
        @Override
        public FeverModel createFromParcel(Parcel in) {
            return new FeverModel(in);
        }

        @Override
        public FeverModel[] newArray(int size) {
            return new FeverModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTempMeasurementId() {
        return tempMeasurementId;
    }

    public void setTempMeasurementId(String tempMeasurementId) {
        this.tempMeasurementId = tempMeasurementId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPulseRate() {
        return pulseRate;
    }

    public void setPulseRate(String pulseRate) {
        this.pulseRate = pulseRate;
    }

    public String getRespRate() {
        return respRate;
    }

    public void setRespRate(String respRate) {
        this.respRate = respRate;
    }

    public String getBpSystole() {
        return bpSystole;
    }

    public void setBpSystole(String bpSystole) {
        this.bpSystole = bpSystole;
    }

    public String getBpDiastole() {
        return bpDiastole;
    }

    public void setBpDiastole(String bpDiastole) {
        this.bpDiastole = bpDiastole;
    }

    public String getPo2() {
        return po2;
    }

    public void setPo2(String po2) {
        this.po2 = po2;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the raw value Gson built; callers must check its runtime type before casting.
     */
    public Object getOthersData() {
        return othersData;
    }

    public void setOthersData(Object othersData) {
        this.othersData = othersData;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getTempMeasurementIdOther() {
        return tempMeasurementIdOther;
    }

    public void setTempMeasurementIdOther(String tempMeasurementIdOther) {
        this.tempMeasurementIdOther = tempMeasurementIdOther;
    }
}
