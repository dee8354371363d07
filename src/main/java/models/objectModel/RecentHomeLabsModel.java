package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.BaseResponse;

/**
 * Reply of get_latest_homelab_test_results: each user test with its sub-tests and its recorded
 * result sets, newest first.
 */
public class RecentHomeLabsModel extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<RecentHomelabsData> data = new ArrayList<>();

    public RecentHomeLabsModel() {
    }

    public List<RecentHomelabsData> getData() {
        if (data == null) data = new ArrayList<>();
        return data;
    }
}
