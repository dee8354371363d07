/*
 * Request body pairing an auth key with a batch of ActivityLog rows, serialized by Gson as
 * auth_key and activityLog. The list is stored by reference, so later changes to it show in the
 * request.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityLogRequest {
    @Expose
    @SerializedName("auth_key")
    String auth_key;
    @Expose
    @SerializedName("activityLog")
    List<ActivityLog> activityLogArrayList;

    public ActivityLogRequest(String auth_key, List<ActivityLog> activityLogArrayList) {
        this.auth_key = auth_key;
        this.activityLogArrayList = activityLogArrayList;
    }

    public String getAuth_key() {
        return auth_key;
    }

    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }

    public List<ActivityLog> getActivityLogArrayList() {
        return activityLogArrayList;
    }

    public void setActivityLogArrayList(List<ActivityLog> activityLogArrayList) {
        this.activityLogArrayList = activityLogArrayList;
    }
}
