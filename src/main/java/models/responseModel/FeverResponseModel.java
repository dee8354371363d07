/*
 * Models a response whose "data" object groups five symptom lists, fevers, headaches, pains,
 * coughs and women, each typed to its own model class, while BaseResponse keeps status and
 * message. Callers go through getData() and then one getter per list. All five lists start null,
 * so each must be checked on its own before use.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import models.objectModel.CoughModel;
import models.objectModel.FeverModel;
import models.objectModel.HeadacheModel;
import models.objectModel.PainModel;
import models.objectModel.WomenModel;

public class FeverResponseModel extends BaseResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    public FeverResponseModel(String status, String message) {
        super(status, message);
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so a Data instance is tied to an enclosing FeverResponseModel; the
     * five lists are independent and any one of them may stay null while others are filled.
     */
    public class Data {

        @SerializedName("fevers")
        @Expose
        private ArrayList<FeverModel> fevers = null;
        /**
         * The JSON key is "headaches" while the field and its accessors use headacheModels; the
         * annotation value, not the field name, fixes the key, so renaming the field keeps the
         * mapping but changing the annotation does not.
         */
        @SerializedName("headaches")
        @Expose
        private ArrayList<HeadacheModel> headacheModels = null;
        @SerializedName("pains")
        @Expose
        private ArrayList<PainModel> pains = null;
        @SerializedName("coughs")
        @Expose
        private ArrayList<CoughModel> coughs = null;
        @SerializedName("women")
        @Expose
        private ArrayList<WomenModel> women = null;

        public ArrayList<WomenModel> getWomen() {
            return women;
        }

        public void setWomen(ArrayList<WomenModel> women) {
            this.women = women;
        }

        public ArrayList<CoughModel> getCoughs() {
            return coughs;
        }

        public void setCoughs(ArrayList<CoughModel> coughs) {
            this.coughs = coughs;
        }

        public ArrayList<PainModel> getPains() {
            return pains;
        }

        public void setPains(ArrayList<PainModel> pains) {
            this.pains = pains;
        }

        public ArrayList<HeadacheModel> getHeadacheModels() {
            return headacheModels;
        }

        public void setHeadacheModels(ArrayList<HeadacheModel> headacheModels) {
            this.headacheModels = headacheModels;
        }

        public ArrayList<FeverModel> getFevers() {
            return fevers;
        }

        public void setFevers(ArrayList<FeverModel> fevers) {
            this.fevers = fevers;
        }

    }

}
