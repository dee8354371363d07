/*
 * Holds EmergencyHelplineModel entries under the "data" key beside the BaseResponse status and
 * message.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.EmergencyHelplineModel;

public class EmergencyHelplineResponse extends BaseResponse {

    /**
     * Starts null rather than empty, so getData() returns null until the list is set or filled,
     * and callers must check before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<EmergencyHelplineModel> data = null;

    public EmergencyHelplineResponse(String status, String message) {
        super(status, message);
    }

    public List<EmergencyHelplineModel> getData() {
        return data;
    }

    public void setData(List<EmergencyHelplineModel> data) {
        this.data = data;
    }
}
