/*
 * Carries a single doctor name that Gson fills from the "doctor_name" JSON key and that Android
 * can pass between components as a Parcelable, writing and reading just that one string.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoctosNamesData implements Parcelable {

    @SerializedName("doctor_name")
    @Expose
    private String doctor_name;

    /**
     * Rebuilds the object from a parcel. The single readString must match the single writeString
     * in writeToParcel, and a null name written there comes back as null.
     */
    protected DoctosNamesData(Parcel in) {
        doctor_name = in.readString();
    }

    public static final Creator<DoctosNamesData> CREATOR = new Creator<DoctosNamesData>() {
        @Override
        public DoctosNamesData createFromParcel(Parcel in) {
            return new DoctosNamesData(in);
        }

        @Override
        public DoctosNamesData[] newArray(int size) {
            return new DoctosNamesData[size];
        }
    };

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctor_name);
    }
}
