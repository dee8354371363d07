/*
 * Groups a named set of LifeLinksModel entries that Gson fills from JSON and that components pass
 * as a Parcelable; it has no table. The Parcel constructor reads id, name and the typed link list
 * in the same order that writeToParcel writes them.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LifeLinkData implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("links")
    @Expose
    private ArrayList<LifeLinksModel> links = null;

    protected LifeLinkData(Parcel in) {
        id = in.readString();
        name = in.readString();
        // A list written as null comes back as null, and each element is rebuilt through
        // LifeLinksModel.CREATOR.
        links = in.createTypedArrayList(LifeLinksModel.CREATOR);
    }

    public static final Creator<LifeLinkData> CREATOR = new Creator<LifeLinkData>() {
        @Override
        public LifeLinkData createFromParcel(Parcel in) {
            return new LifeLinkData(in);
        }

        @Override
        public LifeLinkData[] newArray(int size) {
            return new LifeLinkData[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<LifeLinksModel> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<LifeLinksModel> links) {
        this.links = links;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(links);
    }
}
