/*
 * Wraps an ArrayList of DrugModel in a field named data, though its accessors are getDrugModels
 * and setDrugModels; the list starts empty when built through the constructor.
 */
package models.responseModel;

import java.util.ArrayList;

import models.objectModel.DrugModel;

public class DrugsResponse extends BaseResponse {

    ArrayList<DrugModel> data = new ArrayList<>();

    public DrugsResponse(String status, String message) {
        super(status, message);
    }

    public ArrayList<DrugModel> getDrugModels() {
        return data;
    }

    public void setDrugModels(ArrayList<DrugModel> data) {
        this.data = data;
    }
}
