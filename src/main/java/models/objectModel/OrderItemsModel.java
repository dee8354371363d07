package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of a drug order: the item name and the quantity or comment sent with it. Parcelable so
 * the order list can hand the items to the details screen.
 */
public class OrderItemsModel implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("quantity")
    @Expose
    private String quantity;

    public OrderItemsModel() {
    }

    protected OrderItemsModel(Parcel in) {
        name = in.readString();
        quantity = in.readString();
    }

    public static final Creator<OrderItemsModel> CREATOR = new Creator<OrderItemsModel>() {
        @Override
        public OrderItemsModel createFromParcel(Parcel in) {
            return new OrderItemsModel(in);
        }

        @Override
        public OrderItemsModel[] newArray(int size) {
            return new OrderItemsModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(quantity);
    }
}
