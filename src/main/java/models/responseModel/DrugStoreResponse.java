/*
 * Gson maps the data array straight onto a list of DrugStoreModel. The constructor passes status
 * and message to BaseResponse, and setData swaps the whole list reference.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DrugStoreModel;

/**
 * Reply of drug_stores: the stores under "data".
 */
public class DrugStoreResponse extends BaseResponse {

    /**
     * An explicit null for data in the reply overrides this empty default.
     */
    @SerializedName("data")
    @Expose
    private List<DrugStoreModel> data = new ArrayList<>();

    public DrugStoreResponse(String status, String message) {
        super(status, message);
    }

    public List<DrugStoreModel> getData() {
        return data;
    }

    public void setData(List<DrugStoreModel> data) {
        this.data = data;
    }
}
