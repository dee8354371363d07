/*
 * Extends the common status-and-message reply with a nested Data object that Gson fills from
 * "data". getData returns null when the reply has no such key.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import models.responseModel.BaseResponse;

/**
 * Reply of insert_fatty_liver_tracker: besides status and message, the risk band the server
 * assigned to the submitted entry (1 low, 2 medium, 3 high) and its message.
 */
public class FattyLiverModel extends BaseResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * Builds a reply with only a status and a message; data stays null.
     */
    public FattyLiverModel(String status, String message) {
        super(status, message);
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Boxed types, so a missing value stays null instead of becoming 0. Callers must check for
         * null before unboxing.
         */
        @SerializedName("total_score")
        @Expose
        private Double totalScore;
        @SerializedName("risk_category")
        @Expose
        private Integer riskCategory;
        @SerializedName("risk_message")
        @Expose
        private String riskMessage;

        public String getId() {
            return id;
        }

        public Double getTotalScore() {
            return totalScore;
        }

        public Integer getRiskCategory() {
            return riskCategory;
        }

        public String getRiskMessage() {
            return riskMessage;
        }
    }
}
