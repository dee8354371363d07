/*
 * Holds HomeLabModel entries in an unannotated data list beside the BaseResponse status and
 * message; the list starts empty when built through the constructor and setData replaces it.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.HomeLabModel;

public class HomeLabListResponse extends BaseResponse {

    List<HomeLabModel> data = new ArrayList<>();

    public HomeLabListResponse(String status, String message) {
        super(status, message);
    }

    public List<HomeLabModel> getData() {
        return data;
    }

    public void setData(List<HomeLabModel> data) {
        this.data = data;
    }
}
