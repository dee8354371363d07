/*
 * Holds DrugDbModel entries in a package-private data field with no annotations; built through the
 * constructor the list starts empty, not null, and setData replaces it.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DrugDbModel;

public class DrugDbResponse extends BaseResponse {

List<DrugDbModel> data = new ArrayList<>();

    public DrugDbResponse(String status, String message) {
        super(status, message);
    }

    public List<DrugDbModel> getData() {
        return data;
    }

    public void setData(List<DrugDbModel> data) {
        this.data = data;
    }
}
