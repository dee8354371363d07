/*
 * Stores the settings of a drink task in the d_take_drink table and carries them between Android
 * components as a Parcelable. Two time strings live side by side. getTime and setTime read and
 * write initialTime, while the Gson-mapped time field is reached through getSavedTimes and
 * setSavedTimes. writeToParcel and the protected Parcel constructor handle thirteen fields in one
 * fixed order, with time last.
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
 * TO store Details of drink tasks
 */

@Table(name = "d_take_drink")
public class DefaultTakeDrinkModel extends Model implements Parcelable {


    @Column
    private String dId;
    /**
     * The getTime and setTime accessors read and write this field, not time.
     */
    @Column
    protected String initialTime;
    @Column
    public String uniqueTaskId;
    @Column
    public boolean taskDone;
    @Column
    public boolean isAlarmEnabled;
    @Column
    public String startTime;
    @Column
    public String endTime;
    @Column
    public String interval;
    @Column
    public String frequency;
    @Column
    public String timein24hr;
    @Column
    private int alarmCount;
    @Column
    private String drinkDate;
    /**
     * This is the only field bound to a JSON key for Gson, and it is read and written last in the
     * parcel.
     */
    @Column
    @Expose
    @SerializedName("time")
    protected String time;

    public DefaultTakeDrinkModel() {

    }

    /**
     * Reads ten strings, two flag bytes and one int in the order writeToParcel writes them; both
     * lists must stay aligned or values land in the wrong fields.
     */
    protected DefaultTakeDrinkModel(Parcel in) {
        dId = in.readString();
        initialTime = in.readString();
        uniqueTaskId = in.readString();
        // Flags are one byte each: 1 means true and 0 means false, and any nonzero byte reads as
        // true.
        taskDone = in.readByte() != 0;
        isAlarmEnabled = in.readByte() != 0;
        startTime = in.readString();
        endTime = in.readString();
        interval = in.readString();
        frequency = in.readString();
        timein24hr = in.readString();
        // alarmCount is the only int in the parcel and is placed between timein24hr and drinkDate
        // on both sides.
        alarmCount = in.readInt();
        drinkDate = in.readString();
        time = in.readString();
    }

    /**
     * The framework uses this to unparcel objects; newArray allocates an array of the given size
     * with every slot null.
     */
    public static final Creator<DefaultTakeDrinkModel> CREATOR = new Creator<DefaultTakeDrinkModel>() {
        @Override
        public DefaultTakeDrinkModel createFromParcel(Parcel in) {
            return new DefaultTakeDrinkModel(in);
        }

        @Override
        public DefaultTakeDrinkModel[] newArray(int size) {
            return new DefaultTakeDrinkModel[size];
        }
    };

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    /**
     * Returns initialTime; the JSON-mapped time field is read through getSavedTimes instead.
     */
    public String getTime() {
        return initialTime;
    }

    /**
     * Writes initialTime, which leaves the field bound to the JSON key "time" unchanged.
     */
    public void setTime(String time) {
        this.initialTime = time;
    }

    public String getUniqueTaskId() {
        return uniqueTaskId;
    }

    public void setUniqueTaskId(String uniqueTaskId) {
        this.uniqueTaskId = uniqueTaskId;
    }

    public boolean isTaskDone() {
        return taskDone;
    }

    public void setTaskDone(boolean taskDone) {
        this.taskDone = taskDone;
    }

    public boolean isAlarmEnabled() {
        return isAlarmEnabled;
    }

    public void setAlarmEnabled(boolean alarmEnabled) {
        isAlarmEnabled = alarmEnabled;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public String getDate() {
        return drinkDate;
    }

    public void setDate(String date) {
        this.drinkDate = date;
    }

    /**
     * Accessor for the field bound to the JSON key "time". For example, after setSavedTimes("x")
     * and setTime("y"), getSavedTimes returns "x" and getTime returns "y".
     */
    public String getSavedTimes() {
        return time;
    }

    public void setSavedTimes(String savedTimes) {
        this.time = savedTimes;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parceled.
        return 0;
    }

    /**
     * The sequence here must match the Parcel constructor, ending with time; flags is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dId);
        dest.writeString(initialTime);
        dest.writeString(uniqueTaskId);
        dest.writeByte((byte) (taskDone ? 1 : 0));
        dest.writeByte((byte) (isAlarmEnabled ? 1 : 0));
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(interval);
        dest.writeString(frequency);
        dest.writeString(timein24hr);
        dest.writeInt(alarmCount);
        dest.writeString(drinkDate);
        dest.writeString(time);
    }
}
