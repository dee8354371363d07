/*
 * Same layout as HomeLabListResponse: a HomeLabModel list in data, empty through the constructor,
 * alongside the BaseResponse status and message.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.HomeLabModel;

public class HomeLabsResponse extends BaseResponse {

    List<HomeLabModel> data = new ArrayList<>();

    public HomeLabsResponse(String status, String message) {
        super(status, message);
    }

    public List<HomeLabModel> getData() {
        return data;
    }

    public void setData(List<HomeLabModel> data) {
        this.data = data;
    }
}
