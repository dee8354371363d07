/*
 * Holds one device status entry, which Gson fills from the keys id, name and created_at into sid,
 * name and createdAt. The entry is stored in the devstatus table and passed between components as
 * a Parcelable. writeToParcel and the protected Parcel constructor, reached through CREATOR,
 * handle the three strings in the same order: sid, name, createdAt.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * Contains device status data.
 */

@Table(name = "devstatus")
public class DeviceStatusModel extends Model implements Parcelable {

    /**
     * Filled from the JSON key "id" and accessed through getsId and setsId.
     */
    @Column
    @Expose
    @SerializedName("id")
    private String sid;
    @Column
    @Expose
    @SerializedName("name")
    private String name;
    @Column
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public DeviceStatusModel() {

    }

    /**
     * The read order must match writeToParcel; swapping two reads would put one string in the
     * other's field.
     */
    protected DeviceStatusModel(Parcel in) {
        sid = in.readString();
        name = in.readString();
        createdAt = in.readString();
    }

    /**
     * Rebuilds statuses from a Parcel for the framework; newArray returns a null-filled array of
     * the requested size.
     */
    public static final Creator<DeviceStatusModel> CREATOR = new Creator<DeviceStatusModel>() {
        @Override
        public DeviceStatusModel createFromParcel(Parcel in) {
            return new DeviceStatusModel(in);
        }

        @Override
        public DeviceStatusModel[] newArray(int size) {
            return new DeviceStatusModel[size];
        }
    };

    public String getsId() {
        return sid;
    }

    public void setsId(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(name);
        dest.writeString(createdAt);
    }
}
