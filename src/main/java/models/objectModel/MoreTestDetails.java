/*
 * Holds one test with its ID, name and attribute list. It is filled from JSON, stored in the
 * moretest table and passed as a Parcelable. The parcel carries only the ID, the name and the
 * selection flag, and they are read back in the order they are written.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "moretest")
public class MoreTestDetails extends Model implements Parcelable {

    @SerializedName("id")
    @Column
    private String Id;
    @SerializedName("test_name")
    @Column
    private String mTestName;
    @SerializedName("attributes")
    private List<AttributesModel> Attributes;
    @Column
    private boolean isSynced;
    /**
     * This flag is not a column and has no accessor here. It defaults to false and travels only in
     * the parcel, as one byte.
     */
    boolean isSelected;

    public MoreTestDetails() {

    }

    protected MoreTestDetails(Parcel in) {
        Id = in.readString();
        mTestName = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes last.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<MoreTestDetails> CREATOR = new Creator<MoreTestDetails>() {
        @Override
        public MoreTestDetails createFromParcel(Parcel in) {
            return new MoreTestDetails(in);
        }

        @Override
        public MoreTestDetails[] newArray(int size) {
            return new MoreTestDetails[size];
        }
    };

    public String getTestId() {
        return Id;
    }

    public void setTestId(String testId) {
        this.Id = testId;
    }

    public String getTestName() {
        return mTestName;
    }

    public void setTestName(String testName) {
        this.mTestName = testName;
    }

    public List<AttributesModel> getTestDetails() {
        return Attributes;
    }

    public void setTestDetails(List<AttributesModel> testDetails) {
        this.Attributes = testDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(mTestName);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
