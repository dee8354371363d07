/*
 * Holds two Integer amounts keyed "national" and "international", together with the user's
 * nationality and a plan period string, all filled from JSON through Gson and passed between
 * components as a Parcel. The Parcel constructor reads userNationality then planPeriod, the same
 * order writeToParcel writes them.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceModel implements Parcelable {
    /**
     * Declared as Integer rather than int, so a key absent from the JSON leaves it null instead of
     * 0; unboxing a null into an int throws NullPointerException.
     */
    @Expose
    @SerializedName("national")
    private Integer national;
    @Expose
    @SerializedName("international")
    private Integer international;

    @Expose
    @SerializedName("user_nationality")
    private String userNationality;
    @Expose
    @SerializedName("plan_period")
    private String planPeriod;

    protected PriceModel(Parcel in) {
        userNationality = in.readString();
        planPeriod = in.readString();
    }

    /**
     * Android rebuilds instances through this field, which reaches the protected Parcel
     * constructor.
     */
    public static final Creator<PriceModel> CREATOR = new Creator<PriceModel>() {
        @Override
        public PriceModel createFromParcel(Parcel in) {
            return new PriceModel(in);
        }

        @Override
        public PriceModel[] newArray(int size) {
            return new PriceModel[size];
        }
    };

    public Integer getNational() {
        return national;
    }

    public void setNational(Integer national) {
        this.national = national;
    }

    public Integer getInternational() {
        return international;
    }

    public void setInternational(Integer international) {
        this.international = international;
    }

    public String getUserNationality() {
        return userNationality;
    }

    public void setUserNationality(String userNationality) {
        this.userNationality = userNationality;
    }

    public String getPlanPeriod() {
        return planPeriod;
    }

    public void setPlanPeriod(String planPeriod) {
        this.planPeriod = planPeriod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userNationality);
        dest.writeString(planPeriod);
    }
}
