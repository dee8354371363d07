/*
 * Holds the user's current subscription as read from JSON: a type string, the list of active plans
 * and a permissions object. It can also travel in a Parcel, but only the type and the plan list
 * are written, so permissions come back null on the receiving side.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CurrentSubscriptionModel implements  Parcelable {

    @SerializedName("subscription_type")
    @Expose
    private String subscriptionType;
    /**
     * Stays null until Gson fills it or setCurrent is called.
     */
    @SerializedName("current")
    @Expose
    private ArrayList<CurrentPlanModel> current = null;
    @SerializedName("permissions")
    @Expose
    private Permissions permissions;

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public ArrayList<CurrentPlanModel> getCurrent() {
        return current;
    }

    public void setCurrent(ArrayList<CurrentPlanModel> current) {
        this.current = current;
    }

    /**
     * Needs CurrentPlanModel to be Parcelable with a CREATOR; a list written as null is read back
     * as null.
     */
    protected CurrentSubscriptionModel(Parcel in) {
        subscriptionType = in.readString();
        current = in.createTypedArrayList(CurrentPlanModel.CREATOR);
    }

    public static final Creator<CurrentSubscriptionModel> CREATOR = new Creator<CurrentSubscriptionModel>() {
        @Override
        public CurrentSubscriptionModel createFromParcel(Parcel in) {
            return new CurrentSubscriptionModel(in);
        }

        @Override
        public CurrentSubscriptionModel[] newArray(int size) {
            return new CurrentSubscriptionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only two fields; permissions must be passed another way if the receiver needs it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subscriptionType);
        dest.writeTypedList(current);
    }
}
