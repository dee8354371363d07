/*
 * Stores the settings of a break task in the d_take_break table: a time window, an interval, a
 * frequency, a 24-hour time string, an alarm count, a done flag, an alarm toggle and a date. The
 * object also moves between Android components as a Parcelable. writeToParcel writes all twelve
 * fields, and the protected Parcel constructor used by CREATOR reads them back in the same
 * sequence. Times and intervals are kept as plain strings, and this class neither parses nor
 * checks them.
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
 * TO store Details of break tasks
 */

@Table(name = "d_take_break")
public class DefaultTakeBreakModel extends Model implements Parcelable {


    @Column
    private String dId;
    /**
     * This is the only field mapped for Gson, under the JSON key "time", and it is also stored as
     * a column.
     */
    @Expose
    @SerializedName("time")
    @Column
    protected String time;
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
    /**
     * Stored as an int and parceled with writeInt and readInt; it is the only field that is
     * neither a string nor a boolean.
     */
    @Column
    private int alarmCount;
    /**
     * Reached only through getDate and setDate, despite its name.
     */
    @Column
    private String drinkDate;

    public DefaultTakeBreakModel() {

    }

    /**
     * Reads nine strings, two flag bytes and one int in the order writeToParcel writes them; a
     * change to one side must be copied to the other, or later fields receive shifted values.
     */
    protected DefaultTakeBreakModel(Parcel in) {
        dId = in.readString();
        time = in.readString();
        uniqueTaskId = in.readString();
        // A flag byte of 1 becomes true and 0 becomes false; any nonzero byte is treated as true.
        taskDone = in.readByte() != 0;
        isAlarmEnabled = in.readByte() != 0;
        startTime = in.readString();
        endTime = in.readString();
        interval = in.readString();
        frequency = in.readString();
        timein24hr = in.readString();
        // The int sits between timein24hr and drinkDate on both sides, so reading a string here
        // would consume the wrong bytes for every later field.
        alarmCount = in.readInt();
        drinkDate = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel for the framework; newArray returns a null-filled array of
     * the requested length.
     */
    public static final Creator<DefaultTakeBreakModel> CREATOR = new Creator<DefaultTakeBreakModel>() {
        @Override
        public DefaultTakeBreakModel createFromParcel(Parcel in) {
            return new DefaultTakeBreakModel(in);
        }

        @Override
        public DefaultTakeBreakModel[] newArray(int size) {
            return new DefaultTakeBreakModel[size];
        }
    };

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getTimein24hr() {
        return timein24hr;
    }

    public void setTimein24hr(String timein24hr) {
        this.timein24hr = timein24hr;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    /**
     * Returns the value held in drinkDate, and setDate below writes that same field.
     */
    public String getDate() {
        return drinkDate;
    }

    public void setDate(String date) {
        this.drinkDate = date;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Must list the fields in the same order as the Parcel constructor; the flags argument is
     * ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dId);
        dest.writeString(time);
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
    }
}
