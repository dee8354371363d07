/*
 * Carries the base status and message and a single Permissions object from the JSON key "data". It
 * stays null until Gson fills it or setData is called.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import models.objectModel.Permissions;

public class PermissionsResponse extends BaseResponse {

    public PermissionsResponse(String status, String message) {
        super(status, message);
    }

    @SerializedName("data")
    @Expose
    private Permissions data;

    public Permissions getData() {
        return data;
    }

    public void setData(Permissions data) {
        this.data = data;
    }
}
