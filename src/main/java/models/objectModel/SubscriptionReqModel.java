package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What subscription_form gives back for a plan request: the request id, the amount to pay and
 * the access token the payment gateway order is created with.
 */
public class SubscriptionReqModel {

    @SerializedName("request_id")
    @Expose
    private String requestId;

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("plan")
    @Expose
    private String plan;

    @SerializedName("email")
    @Expose
    private String email;

    public String getRequestId() {
        return requestId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAmount() {
        return amount;
    }

    public String getPlan() {
        return plan;
    }

    public String getEmail() {
        return email;
    }
}
