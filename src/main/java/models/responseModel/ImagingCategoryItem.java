/*
 * Gson fills id and name from the master list, and Parcelable lets an item travel inside an Intent
 * or Bundle. The parcel holds id then name, and the Parcel constructor reads them back in that
 * same order.
 */
package models.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One imaging type of the master list (ultrasound, CT scan ...): its id and name.
 */
public class ImagingCategoryItem implements Parcelable {

    public static final Creator<ImagingCategoryItem> CREATOR = new Creator<ImagingCategoryItem>() {
        @Override
        public ImagingCategoryItem createFromParcel(Parcel in) {
            return new ImagingCategoryItem(in);
        }

        @Override
        public ImagingCategoryItem[] newArray(int size) {
            return new ImagingCategoryItem[size];
        }
    };

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    public ImagingCategoryItem() {
    }

    /**
     * Reads in the order writeToParcel writes; swapping either side would put the name into id.
     */
    protected ImagingCategoryItem(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
