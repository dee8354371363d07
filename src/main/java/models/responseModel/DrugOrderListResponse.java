/*
 * Gson fills this reply in two levels: the outer data object, then its orders array as
 * OrderListData entries. The constructor hands status and message to BaseResponse, and callers
 * read getData().getOrders().
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.OrderListData;

/**
 * Reply of my_drug_orders: one page of orders under "data" -> "orders".
 */
public class DrugOrderListResponse extends BaseResponse {

    /**
     * Has no default, so it is null when the reply carries no data object; check it before calling
     * getOrders.
     */
    @SerializedName("data")
    @Expose
    private Orders data;

    public DrugOrderListResponse(String status, String message) {
        super(status, message);
    }

    public Orders getData() {
        return data;
    }

    public void setData(Orders data) {
        this.data = data;
    }

    public static class Orders {

        @SerializedName("orders")
        @Expose
        private List<OrderListData> orders = new ArrayList<>();

        public List<OrderListData> getOrders() {
            return orders;
        }

        public void setOrders(List<OrderListData> orders) {
            this.orders = orders;
        }
    }
}
