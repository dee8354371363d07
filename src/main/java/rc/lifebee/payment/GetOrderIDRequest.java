/*
 * Carries five string fields that Gson writes under the snake_case keys given by SerializedName.
 * The constructor sets every field and there are no setters, so each request is built whole and
 * then only read.
 */
package rc.lifebee.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of subscription_order_form: asks the payment gateway for an order for the amount of a
 * subscription request.
 */
public class GetOrderIDRequest {

    @SerializedName("auth_key")
    @Expose
    private String authKey;

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("request_id")
    @Expose
    private String requestId;

    /**
     * The amount is sent as a string, exactly as the caller formatted it.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("email")
    @Expose
    private String email;

    public GetOrderIDRequest(String authKey, String accessToken, String requestId, String amount, String email) {
        this.authKey = authKey;
        this.accessToken = accessToken;
        this.requestId = requestId;
        this.amount = amount;
        this.email = email;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAmount() {
        return amount;
    }

    public String getEmail() {
        return email;
    }
}
