/*
 * Pairs a list of HomeLabResultModel entries with one unit string that covers the whole response,
 * plus the BaseResponse status and message.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.HomeLabResultModel;

public class HomeLabsResultResponse extends BaseResponse {

    /**
     * A single unit for every entry in data; it stays null until set, while data starts as an
     * empty list through the constructor.
     */
    String unit;
    List<HomeLabResultModel> data = new ArrayList<>();

    public HomeLabsResultResponse(String status, String message) {
        super(status, message);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<HomeLabResultModel> getData() {
        return data;
    }

    public void setData(List<HomeLabResultModel> data) {
        this.data = data;
    }
}
