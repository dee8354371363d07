/*
 * Represents one dated entry inside RecentHomelabsData: its id, a user test id, a status, a date
 * and the list parsed from the JSON key "results". It is Parcelable so the parent can write it
 * with writeTypedList, and its results are in turn written and read as a typed list through
 * RecentHomelabsDataResult.CREATOR. The Parcel constructor reads id, userTestId, status, date and
 * results in the order writeToParcel writes them.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecentHomelabsDataData implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("user_test_id")
    private String userTestId;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * The field name differs from the JSON key "results"; Gson binds by the annotation, while the
     * getter and setter follow the field name.
     */
    @Expose
    @SerializedName("results")
    private List<RecentHomelabsDataResult> RecentHomelabsDataResults = null;

    /**
     * newArray returns an array of nulls of the requested size, used when Android rebuilds arrays
     * of this type.
     */
    public static final Creator<RecentHomelabsDataData> CREATOR = new Creator<RecentHomelabsDataData>() {
        @Override
        public RecentHomelabsDataData createFromParcel(Parcel in) {
            return new RecentHomelabsDataData(in);
        }

        @Override
        public RecentHomelabsDataData[] newArray(int size) {
            return new RecentHomelabsDataData[size];
        }
    };

    protected RecentHomelabsDataData(Parcel in) {
        id = in.readString();
        userTestId = in.readString();
        status = in.readString();
        date = in.readString();
        // Returns null when the writer stored a null list, because writeTypedList marks a null
        // list with a length of -1.
        RecentHomelabsDataResults = in.createTypedArrayList(RecentHomelabsDataResult.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserTestId() {
        return userTestId;
    }

    public void setUserTestId(String userTestId) {
        this.userTestId = userTestId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<RecentHomelabsDataResult> getRecentHomelabsDataResults() {
        return RecentHomelabsDataResults;
    }

    public void setRecentHomelabsDataResults(List<RecentHomelabsDataResult> results) {
        this.RecentHomelabsDataResults = results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userTestId);
        dest.writeString(status);
        dest.writeString(date);
        dest.writeTypedList(RecentHomelabsDataResults);
    }
}
