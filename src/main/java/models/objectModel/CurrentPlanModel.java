/*
 * Holds one subscription module as Gson reads it from JSON, and lets it pass between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must keep the same order:
 * name, start, end, then the flag.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One module of the user's current subscription with its period. Special modules were granted
 * through a special subscription request rather than bought.
 */
public class CurrentPlanModel implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("start")
    @Expose
    private String start;

    @SerializedName("end")
    @Expose
    private String end;

    /**
     * Because this is a primitive, it stays false when the JSON has no is_special key.
     */
    @SerializedName("is_special")
    @Expose
    private boolean isSpecial;

    public CurrentPlanModel() {
    }

    protected CurrentPlanModel(Parcel in) {
        name = in.readString();
        start = in.readString();
        end = in.readString();
        // The flag travels as a single byte. Any non-zero byte reads as true, which matches the 1
        // or 0 that writeToParcel writes.
        isSpecial = in.readByte() != 0;
    }

    /**
     * Android uses this public static CREATOR to rebuild parcelled plans.
     */
    public static final Creator<CurrentPlanModel> CREATOR = new Creator<CurrentPlanModel>() {
        @Override
        public CurrentPlanModel createFromParcel(Parcel in) {
            return new CurrentPlanModel(in);
        }

        @Override
        public CurrentPlanModel[] newArray(int size) {
            return new CurrentPlanModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public boolean getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeByte((byte) (isSpecial ? 1 : 0));
    }
}
