package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import models.objectModel.CountryModel;

/**
 * Reply of the country list: the countries under "data".
 */
public class CountryResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private ArrayList<CountryModel> data;

    public ArrayList<CountryModel> getData() {
        return data;
    }
}
