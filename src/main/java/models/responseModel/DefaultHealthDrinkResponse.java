/*
 * Models a response whose "data" object wraps a "drinks" list of DefaultHealthDrinkModel, on top
 * of the status and message kept by BaseResponse; callers reach the list through
 * getData().getDrinks().
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.objectModel.DefaultHealthDrinkModel;

public class DefaultHealthDrinkResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    public DefaultHealthDrinkResponse(String status, String message) {
        super(status, message);
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data instance belongs to an enclosing response; drinks stays
     * null until it is set or filled from the "drinks" key.
     */
    public class Data {

        @SerializedName("drinks")
        @Expose
        private List<DefaultHealthDrinkModel> drinks = null;

        public List<DefaultHealthDrinkModel> getDrinks() {
            return drinks;
        }

        public void setDrinks(List<DefaultHealthDrinkModel> drinks) {
            this.drinks = drinks;
        }
    }

}
