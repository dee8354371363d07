/*
 * Wraps a reply whose data key holds ActiveSupport items, added to BaseResponse's status and
 * message; data stays null when absent.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.ActiveSupport;

public class ActiveSupportResponse extends BaseResponse{

    @SerializedName("data")
    @Expose
    private List<ActiveSupport> data = null;

    public ActiveSupportResponse(String status, String message) {
        super(status, message);
    }

    public List<ActiveSupport> getData() {
        return data;
    }

    public void setData(List<ActiveSupport> data) {
        this.data = data;
    }

}
