/*
 * Pairs the base status and message with a MapperModel list that Gson reads from the JSON key
 * "data" by field name. The list starts empty when the object is built directly.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.MapperModel;

public class MapperResponse  extends BaseResponse {

    public MapperResponse(String status, String message) {
        super(status, message);
    }

    List<MapperModel> data = new ArrayList<>();

    public List<MapperModel> getData() {
        return data;
    }

    public void setData(List<MapperModel> data) {
        this.data = data;
    }

}
