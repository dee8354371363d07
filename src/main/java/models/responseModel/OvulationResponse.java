package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import models.objectModel.OvulationModel;

/**
 * Reply of life_streams for category 5 with action "get": the basal temperature and mucus
 * entries, newest first, under data.ovulations.
 */
public class OvulationResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    public OvulationResponse(String status, String message) {
        super(status, message);
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("ovulations")
        @Expose
        private ArrayList<OvulationModel> ovulations;

        public ArrayList<OvulationModel> getOvulations() {
            return ovulations;
        }
    }
}
