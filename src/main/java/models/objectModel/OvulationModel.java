/*
 * Carries one ovulation reading as seven strings filled from JSON through Gson: temperature, unit
 * id, mucous type id, status, creation time, date and time. It is passed between Android
 * components as a Parcel. Every value, temperature included, is kept as text, so any numeric or
 * date handling happens wherever the getters are used. The protected Parcel constructor, reached
 * through CREATOR, reads the seven strings in the same order writeToParcel writes them, and the
 * two lists must stay aligned.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OvulationModel implements Parcelable {

    @Expose
    @SerializedName("temperature")
    private String temperature;
    @Expose
    @SerializedName("unit_id")
    private String unitId;
    @Expose
    @SerializedName("mucous_type_id")
    private String mucousTypeId;
    @Expose
    @SerializedName("ovulation_status")
    private String ovulationStatus;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("time")
    private String time;

    /**
     * This is the only constructor and it is protected, so outside this package and subclasses a
     * new instance is obtained through CREATOR rather than through new.
     */
    protected OvulationModel(Parcel in) {
        temperature = in.readString();
        unitId = in.readString();
        mucousTypeId = in.readString();
        ovulationStatus = in.readString();
        createdAt = in.readString();
        date = in.readString();
        time = in.readString();
    }

    /**
     * Writes the fields in declaration order; Parcel.writeString accepts null, and readString then
     * returns null for that slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(temperature);
        dest.writeString(unitId);
        dest.writeString(mucousTypeId);
        dest.writeString(ovulationStatus);
        dest.writeString(createdAt);
        dest.writeString(date);
        dest.writeString(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances; newArray returns an
     * array of the requested size with every slot null.
     */
    public static final Creator<OvulationModel> CREATOR = new Creator<OvulationModel>() {
        @Override
        public OvulationModel createFromParcel(Parcel in) {
            return new OvulationModel(in);
        }

        @Override
        public OvulationModel[] newArray(int size) {
            return new OvulationModel[size];
        }
    };

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getMucousTypeId() {
        return mucousTypeId;
    }

    public void setMucousTypeId(String mucousTypeId) {
        this.mucousTypeId = mucousTypeId;
    }

    public String getOvulationStatus() {
        return ovulationStatus;
    }

    public void setOvulationStatus(String ovulationStatus) {
        this.ovulationStatus = ovulationStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
