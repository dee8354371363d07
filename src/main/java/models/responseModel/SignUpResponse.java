/*
 * Wraps a sign-up reply: BaseResponse holds status and message, and Gson fills data from the JSON
 * key "data" as a SignupModel, which stays null if that key is absent.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import models.objectModel.SignupModel;

public class SignUpResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private SignupModel data;

    public SignupModel getData() {
        return data;
    }

    public void setData(SignupModel data) {
        this.data = data;
    }

    public SignUpResponse(String status, String message) {
        super(status, message);
    }
}
