package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.EgfrModel;

/**
 * Reply of the "egfr" GET action: {"data": {"egfrs": [...]}}, the user's saved eGFR results (only
 * those between start_date and end_date when the request asks for a filter).
 */
public class EgfrResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private EgfrData data = new EgfrData();

    public EgfrResponse(String status, String message) {
        super(status, message);
    }

    public EgfrData getData() {
        if (data == null) data = new EgfrData();
        return data;
    }

    public void setData(EgfrData data) {
        this.data = data;
    }

    public static class EgfrData {
        @SerializedName("egfrs")
        @Expose
        private List<EgfrModel> egfrs = new ArrayList<>();

        public List<EgfrModel> getEgfrs() {
            return egfrs;
        }

        public void setEgfrs(List<EgfrModel> egfrs) {
            this.egfrs = egfrs;
        }
    }
}
