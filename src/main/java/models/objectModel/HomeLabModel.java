/*
 * Holds one home lab test record. Gson fills it from JSON, the Model base class stores it as a row
 * of the homeLab table, and Android components pass it as a Parcelable. The five string fields are
 * table columns and parcel entries, while the sub-test list has no column and travels only in JSON
 * and the parcel. The Parcel constructor and writeToParcel must keep the same field order, because
 * the parcel carries values without field names.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "homeLab")
public class HomeLabModel extends Model implements Parcelable {
    @Column
    @SerializedName("created_on")
    private String CreatedOn;
    @Column
    @SerializedName("id")
    private String mId;
    @Column
    @SerializedName("name")
    private String Name;
    @Column
    @SerializedName("user_testname")
    private String userTestName;
    @Column
    @SerializedName("status")
    private String Status;
    @SerializedName("sub_tests")
    private List<SubTest> mSubTests;

    public HomeLabModel() {

    }

    protected HomeLabModel(Parcel in) {
        CreatedOn = in.readString();
        mId = in.readString();
        Name = in.readString();
        userTestName = in.readString();
        Status = in.readString();
        // A list that writeTypedList wrote as null comes back as null here, not as an empty list,
        // and each element is rebuilt through SubTest.CREATOR.
        mSubTests = in.createTypedArrayList(SubTest.CREATOR);
    }

    public static final Creator<HomeLabModel> CREATOR = new Creator<HomeLabModel>() {
        @Override
        public HomeLabModel createFromParcel(Parcel in) {
            return new HomeLabModel(in);
        }

        @Override
        public HomeLabModel[] newArray(int size) {
            return new HomeLabModel[size];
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

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }


    public List<SubTest> getSubTests() {
        return mSubTests;
    }

    public void setSubTests(List<SubTest> subTests) {
        this.mSubTests = subTests;
    }

    public String getUserTestName() {
        return userTestName;
    }

    public void setUserTestName(String userTestName) {
        this.userTestName = userTestName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CreatedOn);
        dest.writeString(mId);
        dest.writeString(Name);
        dest.writeString(userTestName);
        dest.writeString(Status);
        // The list is written last to match where the Parcel constructor reads it.
        dest.writeTypedList(mSubTests);
    }
}
