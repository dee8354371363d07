/*
 * Parses the form type search reply; the types list sits one level down, inside FormTypes.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DrugFormTypeModel;

/**
 * Reply of the form type search; the matching forms sit under "data" -> "types".
 */
public class DrugFormResponse extends BaseResponse {

    /**
     * Null when the reply lacks "data"; getData().getTypes() would then throw, so check it first.
     */
    @SerializedName("data")
    @Expose
    private FormTypes data;

    public DrugFormResponse(String status, String message) {
        super(status, message);
    }

    public FormTypes getData() {
        return data;
    }

    public void setData(FormTypes data) {
        this.data = data;
    }

    public static class FormTypes {

        /**
         * Starts empty, so a "data" object without "types" still yields an empty list.
         */
        @SerializedName("types")
        @Expose
        private List<DrugFormTypeModel> types = new ArrayList<>();

        public List<DrugFormTypeModel> getTypes() {
            return types;
        }

        public void setTypes(List<DrugFormTypeModel> types) {
            this.types = types;
        }
    }
}
