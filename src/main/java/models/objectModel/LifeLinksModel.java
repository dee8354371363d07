/*
 * Holds one link for Gson and lets it pass between Android screens as a Parcelable. The Parcel
 * constructor reads id, name and link in the same order writeToParcel writes them, so changing one
 * side alone shifts every later value.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One link of a life-links category: a name and the web address it opens.
 */
public class LifeLinksModel implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("link")
    @Expose
    private String link;

    /**
     * Lets a link be created empty and then filled through the setters for name and link; id has
     * no setter.
     */
    public LifeLinksModel() {
    }

    protected LifeLinksModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        link = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild links from a Parcel.
     */
    public static final Creator<LifeLinksModel> CREATOR = new Creator<LifeLinksModel>() {
        @Override
        public LifeLinksModel createFromParcel(Parcel in) {
            return new LifeLinksModel(in);
        }

        @Override
        public LifeLinksModel[] newArray(int size) {
            return new LifeLinksModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(link);
    }
}
