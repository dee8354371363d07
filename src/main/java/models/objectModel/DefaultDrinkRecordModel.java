/*
 * Holds one drink record row for the d_take_drink_rec table and carries it between Android
 * components as a Parcelable. Callers set the fields directly through accessors. writeToParcel
 * writes them to a Parcel, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in the same sequence. Gson maps only the time field, under the key "time".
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
 * Model to defaultDrinkRec
 */

@Table(name = "d_take_drink_rec")
public class DefaultDrinkRecordModel extends Model implements Parcelable {

    @Column
    private String dId;
    /**
     * Besides being a column, this is the one field Gson reads and writes, under the key "time".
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

    public DefaultDrinkRecordModel(){

    }

    /**
     * Reads dId, time, initialTime, uniqueTaskId, two flag bytes, drinkDate and task, which is the
     * same order writeToParcel uses; inserting a field on only one side misaligns all the values
     * after it.
     */
    protected DefaultDrinkRecordModel(Parcel in) {
        dId = in.readString();
        time = in.readString();
        initialTime = in.readString();
        uniqueTaskId = in.readString();
        // Flags are single bytes: writeToParcel stores 1 or 0, and a nonzero byte becomes true
        // here.
        taskCompleted = in.readByte() != 0;
        isAlarmEnabled = in.readByte() != 0;
        drinkDate = in.readString();
        task = in.readString();
    }

    /**
     * The framework calls createFromParcel to unparcel an object; newArray only allocates an array
     * of the given size filled with null.
     */
    public static final Creator<DefaultDrinkRecordModel> CREATOR = new Creator<DefaultDrinkRecordModel>() {
        @Override
        public DefaultDrinkRecordModel createFromParcel(Parcel in) {
            return new DefaultDrinkRecordModel(in);
        }

        @Override
        public DefaultDrinkRecordModel[] newArray(int size) {
            return new DefaultDrinkRecordModel[size];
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
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Keep this sequence identical to the Parcel constructor, because the reader relies on
     * position alone; flags is not used.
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
