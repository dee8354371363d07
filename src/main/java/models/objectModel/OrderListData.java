/*
 * Carries one order from the JSON reply to the screens that show it, and through a Parcel between
 * them. Gson fills the fields by their serialized keys. writeToParcel and the Parcel constructor
 * move the same seven fields in the same order, with the items carried as nested OrderItemsModel
 * parcels.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One drug store order as listed under active orders and order history: its code, date, type
 * (medicine or other items), status, the prescription image links and the ordered items.
 */
public class OrderListData implements Parcelable {

    @SerializedName("order_id")
    @Expose
    private String orderId;

    @SerializedName("ordered_date")
    @Expose
    private String orderedDate;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("status_title")
    @Expose
    private String statusTitle;

    /**
     * Starts empty so that an order whose JSON has no prescriptions key still has a list; a JSON
     * null would still replace it with null.
     */
    @SerializedName("prescriptions")
    @Expose
    private ArrayList<String> prescriptions = new ArrayList<>();

    @SerializedName("items")
    @Expose
    private ArrayList<OrderItemsModel> items = new ArrayList<>();

    public OrderListData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * one place without the other shifts every later read.
     */
    protected OrderListData(Parcel in) {
        orderId = in.readString();
        orderedDate = in.readString();
        type = in.readString();
        status = in.readString();
        statusTitle = in.readString();
        // createStringArrayList returns null when a null list was written, so after unparcelling,
        // prescriptions and items can be null even though they start empty.
        prescriptions = in.createStringArrayList();
        items = in.createTypedArrayList(OrderItemsModel.CREATOR);
    }

    public static final Creator<OrderListData> CREATOR = new Creator<OrderListData>() {
        @Override
        public OrderListData createFromParcel(Parcel in) {
            return new OrderListData(in);
        }

        @Override
        public OrderListData[] newArray(int size) {
            return new OrderListData[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderedDate() {
        return orderedDate;
    }

    public void setOrderedDate(String orderedDate) {
        this.orderedDate = orderedDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    /**
     * Returns the field itself, not a copy, so changes made through the returned list change this
     * order.
     */
    public ArrayList<String> getPrescriptions() {
        return prescriptions;
    }

    public void setPrescriptions(ArrayList<String> prescriptions) {
        this.prescriptions = prescriptions;
    }

    public ArrayList<OrderItemsModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderItemsModel> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderedDate);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(statusTitle);
        dest.writeStringList(prescriptions);
        // Each item goes through OrderItemsModel.writeToParcel, and the Parcel constructor reads
        // them back with OrderItemsModel.CREATOR, so both sides must use that same type.
        dest.writeTypedList(items);
    }
}
