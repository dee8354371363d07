/*
 * Wraps the base status and message with a single PaymentStatusModel read from the JSON key
 * "data". The field is null until Gson finds that key or setPaymentStatusModel is called.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import models.objectModel.PaymentStatusModel;

public class PaymentStatusResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private PaymentStatusModel paymentStatusModel;

    public PaymentStatusModel getPaymentStatusModel() {
        return paymentStatusModel;
    }

    public void setPaymentStatusModel(PaymentStatusModel paymentStatusModel) {
        this.paymentStatusModel = paymentStatusModel;
    }

    public PaymentStatusResponse(String status, String message) {
        super(status, message);
    }
}
