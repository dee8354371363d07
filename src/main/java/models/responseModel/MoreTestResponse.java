/*
 * Holds the base status and message and a MoreTestModel list that Gson reads from "data" into
 * mData. mData stays null until that key or setData supplies it.
 */
package models.responseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.MoreTestModel;

public class MoreTestResponse extends BaseResponse {

    public MoreTestResponse(String status, String message) {
        super(status, message);
    }

    @SerializedName("data")
    private List<MoreTestModel> mData;

    public List<MoreTestModel> getData() {
        return mData;
    }

    public void setData(List<MoreTestModel> data) {
        this.mData = data;
    }
}
