package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payment state of a subscription order as the backend records it: "success" once the gateway
 * reports the order paid, otherwise the gateway's word for it; the plan period is set only for a
 * paid order.
 */
public class PaymentStatusModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("transaction_id")
    @Expose
    private String transactionId;

    @SerializedName("from_date")
    @Expose
    private String fromDate;

    @SerializedName("to_date")
    @Expose
    private String toDate;

    public String getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }
}
