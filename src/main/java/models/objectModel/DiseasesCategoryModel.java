package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.BaseResponse;

/**
 * Reply with the master list of Diseasesdisease categories under "data".
 */
public class DiseasesCategoryModel extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<DiseasesCategoryData> data = new ArrayList<>();

    public List<DiseasesCategoryData> getData() {
        return data;
    }
}
