/*
 * Same shape as the DrugDbResponse list but typed to DrugDbModelTemp; data starts as an empty
 * ArrayList when built through the constructor and is replaced wholesale by setData.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DrugDbModelTemp;

public class DrugDbTempResponse extends BaseResponse {

    List<DrugDbModelTemp> data = new ArrayList<>();

    public DrugDbTempResponse(String status, String message) {
        super(status, message);
    }

    public List<DrugDbModelTemp> getData() {
        return data;
    }

    public void setData(List<DrugDbModelTemp> data) {
        this.data = data;
    }
}
