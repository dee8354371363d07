/*
 * Wraps the base status and message with the "data" array of LifeLinkData. The field starts null,
 * so getData returns null when the reply has no "data" key or sends JSON null.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import models.objectModel.LifeLinkData;

public class LifeLinksRespnse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<LifeLinkData> data = null;

    public LifeLinksRespnse(String status, String message) {
        super(status, message);
    }

    public ArrayList<LifeLinkData> getData() {
        return data;
    }

    public void setData(ArrayList<LifeLinkData> data) {
        this.data = data;
    }

}
