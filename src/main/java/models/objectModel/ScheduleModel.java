package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * One appointment of the life-tools schedule, stored in the "schedule" table and synced with the
 * server (add_scheduler / scheduler). dateTime is "yyyy-MM-dd HH:mm"; emergencyId is the server id
 * of the emergency contact to alert, or null when the schedule is only for the user.
 */
@Table(name = "schedule")
public class ScheduleModel extends Model implements Parcelable {

    /**
     * Server id, "id" in JSON; a new schedule carries its local row id until the server gives one.
     */
    @Expose
    @SerializedName("id")
    @Column
    private String sId;

    @Expose
    @SerializedName("doctor_name")
    @Column
    private String doctorName;

    @Expose
    @SerializedName("purpose")
    @Column
    private String purpose;

    @Expose
    @SerializedName("date_time")
    @Column
    private String dateTime;

    @Expose
    @SerializedName("emergency_id")
    @Column
    private String emergencyId;

    public ScheduleModel() {
    }

    protected ScheduleModel(Parcel in) {
        sId = in.readString();
        doctorName = in.readString();
        purpose = in.readString();
        dateTime = in.readString();
        emergencyId = in.readString();
    }

    public static final Creator<ScheduleModel> CREATOR = new Creator<ScheduleModel>() {
        @Override
        public ScheduleModel createFromParcel(Parcel in) {
            return new ScheduleModel(in);
        }

        @Override
        public ScheduleModel[] newArray(int size) {
            return new ScheduleModel[size];
        }
    };

    public String getsId() {
        return sId;
    }

    /**
     * Sets the server id (the JSON "id"), not the local row id.
     */
    public void setId(String id) {
        sId = id;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getEmergencyId() {
        return emergencyId;
    }

    public void setEmergencyId(String emergencyId) {
        this.emergencyId = emergencyId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sId);
        dest.writeString(doctorName);
        dest.writeString(purpose);
        dest.writeString(dateTime);
        dest.writeString(emergencyId);
    }
}
