/*
 * Carries a subscription request reply: status and message go to BaseResponse, and the JSON "data"
 * object is parsed into a SubscriptionReqModel, which is left null when absent.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import models.objectModel.SubscriptionReqModel;

public class SubscriptionReqResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private SubscriptionReqModel data;

    public SubscriptionReqModel getData() {
        return data;
    }

    public void setData(SubscriptionReqModel data) {
        this.data = data;
    }

    public SubscriptionReqResponse(String status, String message) {
        super(status, message);
    }
}
