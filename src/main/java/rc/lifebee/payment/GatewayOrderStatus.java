package rc.lifebee.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The payment gateway's answer for one order: its status word ("paid" once the money is in) and
 * the payment id, empty while unpaid.
 */
public class GatewayOrderStatus {

    @SerializedName("order_id")
    @Expose
    private String orderId;

    @SerializedName("transaction_id")
    @Expose
    private String transactionId;

    @SerializedName("payment_id")
    @Expose
    private String paymentId;

    @SerializedName("status")
    @Expose
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getStatus() {
        return status;
    }
}
