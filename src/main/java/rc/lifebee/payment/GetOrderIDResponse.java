package rc.lifebee.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import models.responseModel.BaseResponse;

/**
 * The gateway order made for a subscription request: its order and transaction ids and the
 * gateway environment they live in.
 */
public class GetOrderIDResponse extends BaseResponse {

    @SerializedName("order_id")
    @Expose
    private String orderId;

    @SerializedName("transaction_id")
    @Expose
    private String transactionId;

    @SerializedName("env")
    @Expose
    private String env;

    @SerializedName("amount")
    @Expose
    private String amount;

    public GetOrderIDResponse(String status, String message) {
        super(status, message);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getEnv() {
        return env;
    }

    public String getAmount() {
        return amount;
    }
}
