/*
 * Holds one break record row for the d_take_break_rec table and passes it between Android
 * components as a Parcelable. Callers fill the fields through plain setters. writeToParcel
 * flattens the fields into a Parcel, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in the same order to rebuild the object. Only the time field is bound
 * to a JSON key through Gson annotations.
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
 * Model to defaultBreakRec
 */

@Table(name = "d_take_break_rec")
public class DefaultBreakRecordModel extends Model implements Parcelable {

    @Column
    private String dId;
    /**
     * Stored as a column and also bound to the JSON key "time" for Gson; no other field in this
     * class has a Gson mapping.
     */
    @Expose
    @SerializedName("time")
    @Column
    protected String time;
    @Column
    protected String initialTime;
    @Column
    public String uniqueTaskId;
    @Column
    public boolean taskCompleted;
    @Column
    public boolean isAlarmEnabled;
    @Column
    private String drinkDate;
    @Column
    private String task;

    public DefaultBreakRecordModel(){

    }

    /**
     * Reads six strings and two bytes in exactly the order writeToParcel writes them; changing one
     * side alone shifts every later value into the wrong field.
     */
    protected DefaultBreakRecordModel(Parcel in) {
        dId = in.readString();
        time = in.readString();
        initialTime = in.readString();
        uniqueTaskId = in.readString();
        // A boolean travels as one byte: true is written as 1 and false as 0, and any nonzero byte
        // reads back as true.
        taskCompleted = in.readByte() != 0;
        isAlarmEnabled = in.readByte() != 0;
        drinkDate = in.readString();
        task = in.readString();
    }

    /**
     * The Android framework uses this to rebuild objects from a Parcel; newArray returns an array
     * of the requested size with every slot null.
     */
    public static final Creator<DefaultBreakRecordModel> CREATOR = new Creator<DefaultBreakRecordModel>() {
        @Override
        public DefaultBreakRecordModel createFromParcel(Parcel in) {
            return new DefaultBreakRecordModel(in);
        }

        @Override
        public DefaultBreakRecordModel[] newArray(int size) {
            return new DefaultBreakRecordModel[size];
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

    public String getInitialTime() {
        return initialTime;
    }

    public void setInitialTime(String initialTime) {
        this.initialTime = initialTime;
    }

    public String getUniqueTaskId() {
        return uniqueTaskId;
    }

    public void setUniqueTaskId(String uniqueTaskId) {
        this.uniqueTaskId = uniqueTaskId;
    }

    public boolean isTaskCompleted() {
        return taskCompleted;
    }

    public void setTaskCompleted(boolean taskCompleted) {
        this.taskCompleted = taskCompleted;
    }

    public boolean isAlarmEnabled() {
        return isAlarmEnabled;
    }

    public void setAlarmEnabled(boolean alarmEnabled) {
        isAlarmEnabled = alarmEnabled;
    }

    public String getDrinkDate() {
        return drinkDate;
    }

    public void setDrinkDate(String drinkDate) {
        this.drinkDate = drinkDate;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and bytes and no file descriptors.
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor field for field, and the flags argument
     * is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dId);
        dest.writeString(time);
        dest.writeString(initialTime);
        dest.writeString(uniqueTaskId);
        dest.writeByte((byte) (taskCompleted ? 1 : 0));
        dest.writeByte((byte) (isAlarmEnabled ? 1 : 0));
        dest.writeString(drinkDate);
        dest.writeString(task);
    }
}
