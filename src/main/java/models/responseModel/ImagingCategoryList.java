/*
 * Carries an auth key, a date and a list of ImagingCategoryItem, mapped from the keys "auth_key",
 * "date" and "data", and can travel inside an Android Parcel. Unlike the other responses it does
 * not extend BaseResponse. The Parcel constructor and writeToParcel must handle the three fields
 * in the same order.
 */
package models.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImagingCategoryList implements Parcelable {

    /**
     * Android looks up this static CREATOR by name to rebuild the object; it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<ImagingCategoryList> CREATOR = new Parcelable.Creator<ImagingCategoryList>() {
        @Override
        public ImagingCategoryList createFromParcel(Parcel source) {
            return new ImagingCategoryList(source);
        }

        @Override
        public ImagingCategoryList[] newArray(int size) {
            return new ImagingCategoryList[size];
        }
    };
    @SerializedName("auth_key")
    @Expose
    private String authKey;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("data")
    @Expose
    private List<ImagingCategoryItem> data = null;

    /**
     * Reads authKey, date and data in exactly the order writeToParcel writes them; swapping any
     * two reads would load the wrong values. Items are rebuilt through
     * ImagingCategoryItem.CREATOR.
     */
    protected ImagingCategoryList(Parcel in) {
        this.authKey = in.readString();
        this.date = in.readString();
        this.data = in.createTypedArrayList(ImagingCategoryItem.CREATOR);
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<ImagingCategoryItem> getData() {
        return data;
    }

    public void setData(List<ImagingCategoryItem> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authKey);
        dest.writeString(this.date);
        // A null list is written as a -1 length marker and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(this.data);
    }
}
