package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Configuration of the fatty liver imaging biomarker form (getImagingBiomarkerConfigInfo): for
 * each imaging method the options a result can take, each with its label, the score it adds to
 * the imaging total and a hint. The serum side of the same tracker scores the AST to platelet
 * ratio (APRI) and the other serum indices on the server.
 */
public class AstToPlateletRatio {

    private AstToPlateletRatio() {
    }

    /** The reply: status, message and the option lists under "data". */
    public static class FattyLIIverBiomarkerImaging extends BaseResponse {
        @SerializedName("data")
        @Expose
        private Data data;

        public FattyLIIverBiomarkerImaging(String status, String message) {
            super(status, message);
        }

        public Data getData() {
            return data;
        }
    }

    /** The option lists, one per imaging method. */
    public static class Data {
        @SerializedName("ultrasound")
        @Expose
        private List<Ultrasound> ultrasound;
        @SerializedName("shear_wave_elastography")
        @Expose
        private List<ShearWaveElastography> shearWaveElastography;
        @SerializedName("total_fat_area_tat")
        @Expose
        private List<TotalFatAreaTat> totalFatAreaTat;
        @SerializedName("visceral_fat_area_vat")
        @Expose
        private List<VisceralFatAreaVat> visceralFatAreaVat;
        @SerializedName("subcutanous_fat_area_sat")
        @Expose
        private List<SubcutanousFatAreaSat> subcutanousFatAreaSat;
        @SerializedName("mr_fat_quantification")
        @Expose
        private List<MrFatQuantification> mrFatQuantification;
        @SerializedName("elastographic")
        @Expose
        private List<Elastographic> elastographic;

        public List<Ultrasound> getUltrasound() {
            return ultrasound;
        }

        public List<ShearWaveElastography> getShearWaveElastography() {
            return shearWaveElastography;
        }

        public List<TotalFatAreaTat> getTotalFatAreaTat() {
            return totalFatAreaTat;
        }

        public List<VisceralFatAreaVat> getVisceralFatAreaVat() {
            return visceralFatAreaVat;
        }

        public List<SubcutanousFatAreaSat> getSubcutanousFatAreaSat() {
            return subcutanousFatAreaSat;
        }

        public List<MrFatQuantification> getMrFatQuantification() {
            return mrFatQuantification;
        }

        public List<Elastographic> getElastographic() {
            return elastographic;
        }
    }

    /** One option of a method: label shown, score added, hint. */
    public static class Option {
        @SerializedName("label")
        @Expose
        private String label;
        @SerializedName("score")
        @Expose
        private String score;
        @SerializedName("hint_text")
        @Expose
        private String hintText;

        public String getLabel() {
            return label;
        }

        public String getScore() {
            return score;
        }

        public String getHintText() {
            return hintText;
        }
    }

    public static class Ultrasound extends Option {
    }

    public static class ShearWaveElastography extends Option {
    }

    public static class TotalFatAreaTat extends Option {
    }

    public static class VisceralFatAreaVat extends Option {
    }

    public static class SubcutanousFatAreaSat extends Option {
    }

    public static class MrFatQuantification extends Option {
    }

    public static class Elastographic extends Option {
    }
}
