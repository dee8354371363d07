/*
 * Represents one custom break entry kept as a row of the c_take_break table through the Model base
 * class and handed between Android components as a Parcelable. It holds an id, a time, a duration
 * with its unit, a break type, a unique task id and two flags for whether the task is done and
 * whether its alarm is on. Duration, time and unit are free strings, so parsing them is left to
 * callers. The Parcel constructor and writeToParcel must list the same eight fields in the same
 * order.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "c_take_break")
public class CustomTakeBreakModel extends Model implements Parcelable {

    @Column
    private String mId;

    /**
     * Protected rather than private, so subclasses and classes in this package can read it without
     * the getter.
     */
    @Column
    protected String time;

    @Column
    private String druration;

    @Column
    private String unit;

    @Column
    private String breakType;

    /**
     * Public, yet it also has accessors; writing the field directly and through the setter touches
     * the same value.
     */
    @Column
    public String uniqueTaskId;

    @Column
    public boolean taskDone;

    @Column
    public boolean isAlarmEnabled;

    public CustomTakeBreakModel(){

    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDruration() {
        return druration;
    }

    public void setDruration(String druration) {
        this.druration = druration;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBreakType() {
        return breakType;
    }

    public void setBreakType(String breakType) {
        this.breakType = breakType;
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

    /**
     * Reads the fields in the order writeToParcel writes them; moving one line here without the
     * matching line there shifts every later value.
     */
    protected CustomTakeBreakModel(Parcel in) {
        mId = in.readString();
        time = in.readString();
        druration = in.readString();
        unit = in.readString();
        breakType = in.readString();
        uniqueTaskId = in.readString();
        // A Parcel has no boolean slot here, so each flag is carried as a byte and any non-zero
        // byte reads back as true.
        taskDone = in.readByte() != 0;
        isAlarmEnabled = in.readByte() != 0;
    }

    public static final Creator<CustomTakeBreakModel> CREATOR = new Creator<CustomTakeBreakModel>() {
        @Override
        public CustomTakeBreakModel createFromParcel(Parcel in) {
            return new CustomTakeBreakModel(in);
        }

        @Override
        public CustomTakeBreakModel[] newArray(int size) {
            return new CustomTakeBreakModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(time);
        dest.writeString(druration);
        dest.writeString(unit);
        dest.writeString(breakType);
        dest.writeString(uniqueTaskId);
        // Writes 1 for true and 0 for false, which the Parcel constructor turns back into
        // booleans.
        dest.writeByte((byte) (taskDone ? 1 : 0));
        dest.writeByte((byte) (isAlarmEnabled ? 1 : 0));
    }
}
