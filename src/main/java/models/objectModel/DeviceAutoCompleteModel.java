/*
 * Holds one autocomplete entry for a device, filled through Gson from the keys name, status_id and
 * field_strength_id. It passes between Android components as a Parcelable. Unlike the
 * database-backed models, it extends no Model base class. Its only constructor reads from a
 * Parcel, and writeToParcel writes the three strings in the same order.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contains device values of autoComplete.
 */

public class DeviceAutoCompleteModel implements Parcelable {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("status_id")
    private String statusId;
    @Expose
    @SerializedName("field_strength_id")
    private String fieldStrengthId;

    /**
     * Reads name, statusId and fieldStrengthId in that order, which must match writeToParcel;
     * swapping two reads would put one string in the other's field.
     */
    protected DeviceAutoCompleteModel(Parcel in) {
        name = in.readString();
        statusId = in.readString();
        fieldStrengthId = in.readString();
    }

    /**
     * Lets the framework rebuild instances from a Parcel; newArray returns a null-filled array of
     * the requested size.
     */
    public static final Creator<DeviceAutoCompleteModel> CREATOR = new Creator<DeviceAutoCompleteModel>() {
        @Override
        public DeviceAutoCompleteModel createFromParcel(Parcel in) {
            return new DeviceAutoCompleteModel(in);
        }

        @Override
        public DeviceAutoCompleteModel[] newArray(int size) {
            return new DeviceAutoCompleteModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getFieldStrengthId() {
        return fieldStrengthId;
    }

    public void setFieldStrengthId(String fieldStrengthId) {
        this.fieldStrengthId = fieldStrengthId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(statusId);
        dest.writeString(fieldStrengthId);
    }
}
