/*
 * Holds one test result with its test ID, name, unit, date, value and result ID, plus an extra
 * selection flag. It is filled from JSON, stored in the moretest table and passed as a Parcelable.
 * Gson maps the JSON key id to resultId and test_id to mTestId. The Parcel constructor and
 * writeToParcel share one order, with resultId before value in both, so a new field must be added
 * at the same place in each.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "moretest")
public class MoreTestModel extends Model implements Parcelable {

    @SerializedName("test_id")
    @Column
    private String mTestId;
    @SerializedName("test_name")
    @Column
    private String mTestName;
    @SerializedName("test_unit")
    @Column
    private String mTestUnit;
    @SerializedName("test_date")
    @Column
    private String test_date;
    @SerializedName("value")
    @Column
    private String value;
    @SerializedName("id")
    @Column
    private String resultId;
    @Column
    private boolean isSynced;
    /**
     * The selection state is not a column, so it is not stored in the table, but it does travel in
     * the parcel.
     */
    boolean isSelected;

    public MoreTestModel() {

    }


    protected MoreTestModel(Parcel in) {
        mTestId = in.readString();
        mTestName = in.readString();
        mTestUnit = in.readString();
        test_date = in.readString();
        // resultId is read before value here, which differs from the field declaration order but
        // matches writeToParcel; keeping the two methods in step is what matters.
        resultId = in.readString();
        value = in.readString();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<MoreTestModel> CREATOR = new Creator<MoreTestModel>() {
        @Override
        public MoreTestModel createFromParcel(Parcel in) {
            return new MoreTestModel(in);
        }

        @Override
        public MoreTestModel[] newArray(int size) {
            return new MoreTestModel[size];
        }
    };

    public String getTestId() {
        return mTestId;
    }

    public void setTestId(String testId) {
        this.mTestId = testId;
    }

    public String getTestName() {
        return mTestName;
    }

    public void setTestName(String testName) {
        this.mTestName = testName;
    }

    public String getTestUnit() {
        return mTestUnit;
    }

    public void setTestUnit(String testUnit) {
        this.mTestUnit = testUnit;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTest_date() {
        return test_date;
    }

    public void setTest_date(String test_date) {
        this.test_date = test_date;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTestId);
        dest.writeString(mTestName);
        dest.writeString(mTestUnit);
        dest.writeString(test_date);
        dest.writeString(resultId);
        dest.writeString(value);
        // The flag is written last as 1 or 0 to match the byte read at the end of the Parcel
        // constructor.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
