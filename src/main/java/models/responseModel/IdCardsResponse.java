/*
 * Holds IdCardsModel entries under the "data" key beside the BaseResponse status and message; the
 * list is null until set or filled, so getData() needs a null check.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.IdCardsModel;

public class IdCardsResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<IdCardsModel> data = null;

    public IdCardsResponse(String status, String message) {
        super(status, message);
    }

    public List<IdCardsModel> getData() {
        return data;
    }

    public void setData(List<IdCardsModel> data) {
        this.data = data;
    }
}
