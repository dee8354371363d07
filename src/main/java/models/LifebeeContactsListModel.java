package models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.responseModel.BaseResponse;

/**
 * Reply of get_emergenct_contact_list: the phone numbers of LifeBee users that can be chosen as an
 * emergency contact ("data", a list of strings).
 */
public class LifebeeContactsListModel extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<String> data = null;

    public LifebeeContactsListModel(String status, String message) {
        super(status, message);
    }

    public List<String> getData() {
        return data;
    }
}
