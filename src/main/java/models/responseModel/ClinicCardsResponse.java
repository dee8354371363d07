/*
 * Adds a ClinicCardModel list to BaseResponse's status and message; the accessors are named for
 * clinic cards but use the data field, also the JSON key.
 */
package models.responseModel;

import java.util.ArrayList;

import models.objectModel.ClinicCardModel;

public class ClinicCardsResponse extends BaseResponse {

    ArrayList<ClinicCardModel> data = new ArrayList<>();

    public ClinicCardsResponse(String status, String message) {
        super(status, message);
    }

    public ArrayList<ClinicCardModel> getClinicCardModels() {
        return data;
    }

    public void setClinicCardModels(ArrayList<ClinicCardModel> data) {
        this.data = data;
    }
}
