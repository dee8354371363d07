/*
 * Holds one mapper entry with a name, date, time, color, extra value and severity. It is filled
 * from JSON, stored in the mapper table and passed as a Parcelable. Besides the single mDate and
 * mTime fields it keeps a dates list. Callers grow that list with setDate() or setDates(String),
 * or replace it with setDate(ArrayList). The parcel carries only the seven string fields, in the
 * same order in both directions.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "mapper")
public class MapperModel extends Model implements Parcelable {
    @Expose
    @SerializedName("id")
    @Column
    private String mid;
    @Expose
    @SerializedName("name")
    @Column
    private String name;
    @Expose
    @SerializedName("mDate")
    @Column
    private String mDate;
    @Expose
    @SerializedName("mTime")
    @Column
    private String mTime;
    @Expose
    @SerializedName("color_code")
    @Column
    private String color;
    @SerializedName("dates")
    private ArrayList<String> dates = new ArrayList<>();
    @Expose
    @SerializedName("other_value")
    @Column
    private String otherValue;
    @Expose
    @SerializedName("severity")
    @Column
    private String severity;
    @Column
    private boolean isSynced;

    public MapperModel() {

    }


    protected MapperModel(Parcel in) {
        mid = in.readString();
        name = in.readString();
        mDate = in.readString();
        mTime = in.readString();
        color = in.readString();
        otherValue = in.readString();
        severity = in.readString();
    }

    public static final Creator<MapperModel> CREATOR = new Creator<MapperModel>() {
        @Override
        public MapperModel createFromParcel(Parcel in) {
            return new MapperModel(in);
        }

        @Override
        public MapperModel[] newArray(int size) {
            return new MapperModel[size];
        }
    };

    /**
     * Appends the stored date and time joined by a space, so mDate "d1" and mTime "t1" add "d1
     * t1". A null part appears as the text null, and each call appends again even when that entry
     * is already in the list.
     */
    public void setDate() {
        dates.add(mDate + " " + mTime);
    }

    /**
     * Appends the given string as it is, with no check for duplicates or null.
     */
    public void setDates(String dateString) {
        dates.add(dateString);
    }

    public void setId(String id) {
        this.mid = id;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<String> getDates() {
        return dates;
    }

    /**
     * Replaces the list reference with the caller's list, so later appends through setDate() or
     * setDates(String) change that caller's list. Passing null makes the next append throw
     * NullPointerException.
     */
    public void setDate(ArrayList<String> dates) {
        this.dates = dates;
    }


    public String getOtherValue() {
        return otherValue;
    }

    public void setOtherValue(String otherValue) {
        this.otherValue = otherValue;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(name);
        dest.writeString(mDate);
        dest.writeString(mTime);
        dest.writeString(color);
        dest.writeString(otherValue);
        dest.writeString(severity);
    }
}
