/*
 * Represents one custom drink entry kept as a row of the c_take_drink table through the Model base
 * class and handed between Android components as a Parcelable. It holds an id, a time, a quantity
 * with its unit, a drink type, a unique task id and flags for task done and alarm enabled.
 * Quantity, unit and time are plain strings, so any arithmetic on them is up to callers. Only time
 * carries a Gson key, so it is the one field with an explicit JSON name. The Parcel constructor
 * and writeToParcel must keep the same eight fields in the same order.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "c_take_drink")
public class CustomTakeDrinkModel extends Model implements Parcelable {

    @Column
    private String mId;

    /**
     * The one field with a JSON key, "time"; it is protected, so subclasses and this package can
     * use it directly.
     */
    @Expose
    @SerializedName("time")
    @Column
    protected String time;

    @Column
    private String quantity;

    @Column
    private String unit;

    @Column
    private String drinkType;

    /**
     * Public, yet it also has accessors; both paths change the same value.
     */
    @Column
    public String uniqueTaskId;

    @Column
    public boolean taskDone;

    @Column
    public boolean isAlarmEnabled;

    public CustomTakeDrinkModel(){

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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDrinkType() {
        return drinkType;
    }

    public void setDrinkType(String drinkType) {
        this.drinkType = drinkType;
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
     * Matches writeToParcel field by field: six strings first, then the two flag bytes, so each
     * read lines up with its write.
     */
    protected CustomTakeDrinkModel(Parcel in) {
        mId = in.readString();
        time = in.readString();
        quantity = in.readString();
        unit = in.readString();
        drinkType = in.readString();
        uniqueTaskId = in.readString();
        // Any non-zero byte reads as true, which covers the 1 that writeToParcel writes for true.
        taskDone = in.readByte() != 0;
        isAlarmEnabled = in.readByte() != 0;
    }

    public static final Creator<CustomTakeDrinkModel> CREATOR = new Creator<CustomTakeDrinkModel>() {
        @Override
        public CustomTakeDrinkModel createFromParcel(Parcel in) {
            return new CustomTakeDrinkModel(in);
        }

        @Override
        public CustomTakeDrinkModel[] newArray(int size) {
            return new CustomTakeDrinkModel[size];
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
        dest.writeString(quantity);
        dest.writeString(unit);
        dest.writeString(drinkType);
        dest.writeString(uniqueTaskId);
        // Flags become bytes, 1 for true and 0 for false, since they are written with writeByte.
        dest.writeByte((byte) (taskDone ? 1 : 0));
        dest.writeByte((byte) (isAlarmEnabled ? 1 : 0));
    }
}
