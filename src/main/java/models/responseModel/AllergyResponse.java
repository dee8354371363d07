/*
 * Carries the status and message from BaseResponse plus an AllergyModel list, bound to the JSON
 * key data through its field name.
 */
package models.responseModel;

import java.util.ArrayList;

import models.objectModel.AllergyModel;

public class AllergyResponse extends BaseResponse {

    ArrayList<AllergyModel> data = new ArrayList<>();

    public AllergyResponse(String status, String message) {
        super(status, message);
    }

    public ArrayList<AllergyModel> getData() {
        return data;
    }

    public void setData(ArrayList<AllergyModel> data) {
        this.data = data;
    }
}
