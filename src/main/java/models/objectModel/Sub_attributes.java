/*
 * Holds an id and name from the JSON keys "id" and "name", stored as columns of the "moretest"
 * table alongside a sync flag. A separate selection flag is parceled but not stored as a column.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "moretest")
public class Sub_attributes extends Model implements Parcelable {

    @SerializedName("id")
    @Column
    private String Id;
    @SerializedName("name")
    @Column
    private String mTestName;
    @Column
    private boolean isSynced;
    boolean isSelected;

    public Sub_attributes() {
    }

    protected Sub_attributes(Parcel in) {
        Id = in.readString();
        mTestName = in.readString();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<Sub_attributes> CREATOR = new Creator<Sub_attributes>() {
        @Override
        public Sub_attributes createFromParcel(Parcel in) {
            return new Sub_attributes(in);
        }

        @Override
        public Sub_attributes[] newArray(int size) {
            return new Sub_attributes[size];
        }
    };

    /**
     * Returns the JSON "id" value; the accessor pair is named getTestId and setTestId rather than
     * after the field.
     */
    public String getTestId() {
        return Id;
    }

    public void setTestId(String id) {
        Id = id;
    }

    public String getTestName() {
        return mTestName;
    }

    public void setTestName(String testName) {
        mTestName = testName;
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
