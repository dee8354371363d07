package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.BaseResponse;

/**
 * Reply with the master list of allergyAllergey categories under "data".
 */
public class AllergeyCategoryModel extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<AllergeyCategoryData> data = new ArrayList<>();

    public List<AllergeyCategoryData> getData() {
        return data;
    }
}
