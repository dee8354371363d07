/*
 * Holds the base status and message with a MoreTestModel list read from "data" into mData. It has
 * the same shape as MoreTestResponse, and mData stays null until filled.
 */
package models.responseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.MoreTestModel;

public class MoreTestResultResponse extends BaseResponse  {

    public MoreTestResultResponse(String status, String message) {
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
