/*
 * Describes one test with its id, name and sub-attributes, stored in the moretest table and filled
 * from JSON. Parcelling carries only Id, mTestName and isSelected, so a copy rebuilt from a Parcel
 * has a null sub-attribute list and isSynced false.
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
public class AttributesModel extends Model implements Parcelable {

    public static final Creator<AttributesModel> CREATOR = new Creator<AttributesModel>() {
        @Override
        public AttributesModel createFromParcel(Parcel in) {
            return new AttributesModel(in);
        }

        @Override
        public AttributesModel[] newArray(int size) {
            return new AttributesModel[size];
        }
    };
    /**
     * Selection flag that is not a column, so it is lost on save but kept across parcelling.
     */
    boolean isSelected;
    @SerializedName("id")
    @Column
    private String Id;
    @SerializedName("name")
    @Column
    private String mTestName;
    @SerializedName("sub_attributes")
    private List<Sub_attributes> Attributes;
    @Column
    private boolean isSynced;

    public AttributesModel() {
        super();
    }

    /**
     * Order must mirror writeToParcel: Id, then name, then the selection byte.
     */
    protected AttributesModel(Parcel in) {
        Id = in.readString();
        mTestName = in.readString();
        isSelected = in.readByte() != 0;
    }

    public String getTestId() {
        return Id;
    }

    public void setTestId(String testId) {
        this.Id = testId;
    }

    public String getTestName() {
        return mTestName;
    }

    public void setTestName(String mTestName) {
        this.mTestName = mTestName;
    }

    public List<Sub_attributes> getTestDetails() {
        return Attributes;
    }

    public void setTestDetails(List<Sub_attributes> testDetails) {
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
