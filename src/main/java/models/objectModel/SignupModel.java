/*
 * Holds the signup response fields "otp_verification" and "user_id", both boxed, so a missing JSON
 * key leaves them null rather than false or 0.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignupModel {
    @Expose
    @SerializedName("otp_verification")
    private Boolean otpVerification;
    @Expose
    @SerializedName("user_id")
    private Integer userId;

    public Boolean getOtpVerification() {
        return otpVerification;
    }

    public void setOtpVerification(Boolean otpVerification) {
        this.otpVerification = otpVerification;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
