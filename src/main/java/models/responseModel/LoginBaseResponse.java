package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the login / profile replies: besides status and message it carries the auth flag, the
 * token, and, for an account whose OTP step is still open, "otp_verification" with the user id
 * the OTP has to be verified for.
 */
public class LoginBaseResponse extends BaseResponse {

    @SerializedName("is_auth_key")
    @Expose
    private boolean isAuth_key;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("otp_verification")
    @Expose
    private boolean otp_verification;

    @SerializedName("user_id")
    @Expose
    private String user_id;

    public LoginBaseResponse(String status, String message, boolean isAuth_key, String token) {
        super(status, message);
        this.isAuth_key = isAuth_key;
        this.token = token;
    }

    public boolean isAuth_key() {
        return isAuth_key;
    }

    public String getToken() {
        return token;
    }

    /**
     * True when the account exists but its OTP has not been verified yet.
     */
    public boolean isOtp_verification() {
        return otp_verification;
    }

    public String getUser_id() {
        return user_id;
    }
}
