/*
 * Holds one sub-test value as Gson reads it from JSON, and carries it through a Parcel; the four
 * string fields go out and come back in the same order: id, name, value, unit.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The value of one sub-test in a recent set of home lab results.
 */
public class RecentHomelabsDataResult implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("unit")
    @Expose
    private String unit;

    public RecentHomelabsDataResult() {
    }

    /**
     * Must read in writeToParcel's order; reading unit before value would swap the two.
     */
    protected RecentHomelabsDataResult(Parcel in) {
        id = in.readString();
        name = in.readString();
        value = in.readString();
        unit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecentHomelabsDataResult> CREATOR = new Creator<RecentHomelabsDataResult>() {
        @Override
        public RecentHomelabsDataResult createFromParcel(Parcel in) {
            return new RecentHomelabsDataResult(in);
        }

        @Override
        public RecentHomelabsDataResult[] newArray(int size) {
            return new RecentHomelabsDataResult[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * Only the name is null-safe: a missing name becomes "" so it can be shown or joined to other
     * text directly, while value and unit may still be null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Returned as text, as the JSON gave it, so a reading such as "5.4" must be parsed before any
     * arithmetic.
     */
    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
