/*
 * Groups recent home-lab entries under a title and id: a list of dated entries from "data" and a
 * list of sub-test rows from "sub_tests". Parceling writes the two strings, then both lists as
 * typed lists. Each element is flattened by its own class's writeToParcel and rebuilt through its
 * CREATOR, so the element types must stay Parcelable with matching read and write order.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecentHomelabsData implements Parcelable {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("data")
    private List<RecentHomelabsDataData> data = null;
    @SerializedName("sub_tests")
    private List<RecentSubTest> mSubTests;

    protected RecentHomelabsData(Parcel in) {
        title = in.readString();
        id = in.readString();
        // A list that writeTypedList wrote as null is read back as null here, not as an empty
        // list.
        data = in.createTypedArrayList(RecentHomelabsDataData.CREATOR);
        mSubTests = in.createTypedArrayList(RecentSubTest.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(id);
        dest.writeTypedList(data);
        dest.writeTypedList(mSubTests);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecentHomelabsData> CREATOR = new Creator<RecentHomelabsData>() {
        @Override
        public RecentHomelabsData createFromParcel(Parcel in) {
            return new RecentHomelabsData(in);
        }

        @Override
        public RecentHomelabsData[] newArray(int size) {
            return new RecentHomelabsData[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<RecentSubTest> getSubTests() {
        return mSubTests;
    }

    public void setSubTests(List<RecentSubTest> subTests) {
        this.mSubTests = subTests;
    }

    public List<RecentHomelabsDataData> getData() {
        return data;
    }

    public void setData(List<RecentHomelabsDataData> data) {
        this.data = data;
    }
}
