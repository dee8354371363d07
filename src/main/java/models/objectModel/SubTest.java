/*
 * Persists one sub-test to the "subTest" table and passes it between components as a Parcel. Its
 * fields are filled from JSON keys such as "testname", "min_value" and "taken". Min and max
 * values, status and unit stay as strings, and the taken flag is an int that isTaken() turns into
 * a boolean. The Parcel constructor reads the eight strings and then the int in the same order
 * writeToParcel writes them, so a new field must go at the same spot in both.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "subTest")
public class SubTest extends Model implements Parcelable {

    @SerializedName("created_on")
    @Column
    private String CreatedOn;
    /**
     * JSON "id" goes into mId, which is read back with getMId and set with setId(String).
     */
    @SerializedName("id")
    @Column
    private String mId;

    @SerializedName("master_id")
    @Column
    private String MasterId;

    @SerializedName("max_value")
    @Column
    private String MaxValue;

    @SerializedName("min_value")
    @Column
    private String MinValue;

    @SerializedName("status")
    @Column
    private String Status;

    @SerializedName("testname")
    @Column
    private String Testname;

    @SerializedName("unit")
    @Column
    private String Unit;

    /**
     * The column holds the raw int, and only 1 counts as taken, so a stored 0 or 2 both read as
     * not taken.
     */
    @SerializedName("taken")
    @Column
    private int isTaken;

    /**
     * Public no-arg constructor; all strings start null and the flag starts at 0.
     */
    public SubTest() {
    }

    protected SubTest(Parcel in) {
        CreatedOn = in.readString();
        mId = in.readString();
        MasterId = in.readString();
        MaxValue = in.readString();
        MinValue = in.readString();
        Status = in.readString();
        Testname = in.readString();
        Unit = in.readString();
        isTaken = in.readInt();
    }

    public static final Creator<SubTest> CREATOR = new Creator<SubTest>() {
        @Override
        public SubTest createFromParcel(Parcel in) {
            return new SubTest(in);
        }

        @Override
        public SubTest[] newArray(int size) {
            return new SubTest[size];
        }
    };

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getMId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getMasterId() {
        return MasterId;
    }

    public void setMasterId(String masterId) {
        MasterId = masterId;
    }

    public String getMaxValue() {
        return MaxValue;
    }

    public void setMaxValue(String maxValue) {
        MaxValue = maxValue;
    }

    public String getMinValue() {
        return MinValue;
    }

    public void setMinValue(String minValue) {
        MinValue = minValue;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTestname() {
        return Testname;
    }

    public void setTestname(String testname) {
        Testname = testname;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public boolean isTaken() {
        return (isTaken == 1);
    }

    /**
     * Stores whatever int is passed; pass 1 for taken and 0 otherwise so that isTaken() agrees.
     */
    public void setTaken(int taken) {
        isTaken = taken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CreatedOn);
        dest.writeString(mId);
        dest.writeString(MasterId);
        dest.writeString(MaxValue);
        dest.writeString(MinValue);
        dest.writeString(Status);
        dest.writeString(Testname);
        dest.writeString(Unit);
        // Written last to match the final readInt in the Parcel constructor.
        dest.writeInt(isTaken);
    }
}
