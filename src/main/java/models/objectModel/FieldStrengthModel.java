/*
 * Holds a field strength record read from JSON by Gson and stored as a row of the fieldstrength
 * table, with id, value and creation time as strings, and passes it between components as a
 * Parcelable through the matching Parcel constructor, writeToParcel and CREATOR.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

//fieldstrength model Object class from database
@Table(name = "fieldstrength")
public class FieldStrengthModel extends Model implements Parcelable {
    /**
     * The JSON key id lands in fid; getfId reads it and setdId writes it.
     */
    @Expose
    @SerializedName("id")
    @Column
    private String fid;
    @Expose
    @SerializedName("value")
    @Column
    private String value;

    @Expose
    @SerializedName("created_at")
    @Column
    private String createdAt;

    public FieldStrengthModel() {
    }

    /**
     * Reads fid, value and createdAt in the same order writeToParcel writes them; changing one
     * order without the other swaps the values.
     */
    protected FieldStrengthModel(Parcel in) {
        fid = in.readString();
        value = in.readString();
        createdAt = in.readString();

    }


    public String getfId() {
        return fid;
    }

    public void setdId(String fid) {
        this.fid = fid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }




    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeString(value);
        dest.writeString(createdAt);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<FieldStrengthModel> CREATOR = new Creator<FieldStrengthModel>() {
        @Override
        public FieldStrengthModel createFromParcel(Parcel in) {
            return new FieldStrengthModel(in);
        }

        @Override
        public FieldStrengthModel[] newArray(int size) {
            return new FieldStrengthModel[size];
        }
    };
}
