/*
 * Holds one place from a JSON places response, filled by Gson through the serialized names. It
 * also travels between Android components as a Parcelable, and the parcel constructor must read
 * the five strings in the order writeToParcel writes them.
 */
package utils.healthnearme_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One place of a "health near me" search (hospital, pharmacy, lab ...), in the shape of a places
 * search result: its name, the street it is on (vicinity), and, when known, phone and web site.
 */
public class Result implements Parcelable {

    @SerializedName("place_id")
    @Expose
    private String placeId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("vicinity")
    @Expose
    private String vicinity;
    /**
     * Stays null when the JSON has no such key, as can the website.
     */
    @SerializedName("formatted_phone_number")
    @Expose
    private String formattedPhoneNumber;
    @SerializedName("website")
    @Expose
    private String website;

    public Result() {
    }

    /**
     * Builds a place by hand with placeId left null; writeString and readString carry that null
     * through a parcel unchanged.
     */
    public Result(String name, String vicinity, String formattedPhoneNumber, String website) {
        this.name = name;
        this.vicinity = vicinity;
        this.formattedPhoneNumber = formattedPhoneNumber;
        this.website = website;
    }

    /**
     * Reads placeId, name, vicinity, phone, website in exactly writeToParcel's order; reordering
     * either side silently swaps values between fields.
     */
    protected Result(Parcel in) {
        placeId = in.readString();
        name = in.readString();
        vicinity = in.readString();
        formattedPhoneNumber = in.readString();
        website = in.readString();
    }

    /**
     * Lets Android recreate single objects and arrays from a parcel, e.g. out of an Intent extra
     * or Bundle.
     */
    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    public String getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getFormattedPhoneNumber() {
        return formattedPhoneNumber;
    }

    public String getWebsite() {
        return website;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeId);
        dest.writeString(name);
        dest.writeString(vicinity);
        dest.writeString(formattedPhoneNumber);
        dest.writeString(website);
    }
}
