/*
 * Holds DrugDbModel search results in data beside the BaseResponse status and message; the list
 * starts empty through the constructor and setData stores the given list reference without
 * copying.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DrugDbModel;

public class DrugSearchResponse extends BaseResponse {

 List<DrugDbModel> data = new ArrayList<>();

    public DrugSearchResponse(String status, String message) {
        super(status, message);
    }

    public List<DrugDbModel> getData() {
        return data;
    }

    public void setData(List<DrugDbModel> data) {
        this.data = data;
    }
}
