/*
 * Gson model for a fatty-liver imaging API response, with FattyLiverModel as the outer envelope
 * holding a status, a message, a list of Datum records and a configData object of this outer type.
 * The outer type carries seven lists, one per JSON key, whose entries each hold a label, a score
 * and a hint_text. Each Datum carries image, details, area and score values for several imaging
 * kinds, plus a total score and admin fields. No logic runs here: Gson fills fields by reflection
 * from the @SerializedName keys, and the getters and setters pass references in and out unchanged.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import rc.lifebee.FattyLiverImagingDialogActivity;

/**
 * Filled from the configData key of FattyLiverModel. Nothing here initialises the lists, so any
 * list whose key is missing from the JSON stays null and every getter below can return null.
 */
public class ConfigDataFattyLiverBioMarkImaging {

    /**
     * Each list field maps one JSON array to its own nested type. The seven element types have the
     * same label, score and hint_text fields but share no common supertype, so code that treats
     * them alike has to call each type's getters separately.
     */
    @SerializedName("ultrasound")
    @Expose
    private List<Ultrasound> ultrasound;
    @SerializedName("shear_wave_elastography")
    @Expose
    private List<ShearWaveElastography> shearWaveElastography;
    /**
     * Filled from the total_fat_area_tat array; the element type TotalFatAreaTat is declared
     * further down, after VisceralFatAreaVat.
     */
    @SerializedName("total_fat_area_tat")
    @Expose
    private List<TotalFatAreaTat> totalFatAreaTat;
    @SerializedName("visceral_fat_area_vat")
    @Expose
    private List<VisceralFatAreaVat> visceralFatAreaVat;
    /**
     * The JSON key is spelled subcutanous, and the annotation string must keep that exact spelling
     * for Gson to find the array.
     */
    @SerializedName("subcutanous_fat_area_sat")
    @Expose
    private List<SubcutanousFatAreaSat> subcutanousFatAreaSat;
    /**
     * Filled from the mr_fat_quantification array. As with the other lists, an empty JSON array
     * gives an empty list, while a missing key gives null.
     */
    @SerializedName("mr_fat_quantification")
    @Expose
    private List<MrFatQuantification> mrFatQuantification;
    /**
     * The key is elastographic, not mr_elastography as used by the Datum fields, so the two are
     * matched by these strings only and not by any shared constant.
     */
    @SerializedName("elastographic")
    @Expose
    private List<Elastographic> elastographic;

    /**
     * Returns the held list itself, not a copy, so adding or removing entries through the result
     * changes this model.
     */
    public List<Ultrasound> getUltrasound() {
        return ultrasound;
    }

    /**
     * Stores the given reference as is; null is accepted and later makes getUltrasound return
     * null.
     */
    public void setUltrasound(List<Ultrasound> ultrasound) {
        this.ultrasound = ultrasound;
    }

    /**
     * Same live-reference behaviour as getUltrasound; null when shear_wave_elastography was
     * absent.
     */
    public List<ShearWaveElastography> getShearWaveElastography() {
        return shearWaveElastography;
    }

    public void setShearWaveElastography(List<ShearWaveElastography> shearWaveElastography) {
        this.shearWaveElastography = shearWaveElastography;
    }

    /**
     * Returns null when the total_fat_area_tat key was missing.
     */
    public List<TotalFatAreaTat> getTotalFatAreaTat() {
        return totalFatAreaTat;
    }

    public void setTotalFatAreaTat(List<TotalFatAreaTat> totalFatAreaTat) {
        this.totalFatAreaTat = totalFatAreaTat;
    }

    public List<VisceralFatAreaVat> getVisceralFatAreaVat() {
        return visceralFatAreaVat;
    }

    public void setVisceralFatAreaVat(List<VisceralFatAreaVat> visceralFatAreaVat) {
        this.visceralFatAreaVat = visceralFatAreaVat;
    }

    /**
     * Returns null when the subcutanous_fat_area_sat key was missing.
     */
    public List<SubcutanousFatAreaSat> getSubcutanousFatAreaSat() {
        return subcutanousFatAreaSat;
    }

    public void setSubcutanousFatAreaSat(List<SubcutanousFatAreaSat> subcutanousFatAreaSat) {
        this.subcutanousFatAreaSat = subcutanousFatAreaSat;
    }

    public List<MrFatQuantification> getMrFatQuantification() {
        return mrFatQuantification;
    }

    public void setMrFatQuantification(List<MrFatQuantification> mrFatQuantification) {
        this.mrFatQuantification = mrFatQuantification;
    }

    /**
     * Returns null when the elastographic key was missing.
     */
    public List<Elastographic> getElastographic() {
        return elastographic;
    }

    public void setElastographic(List<Elastographic> elastographic) {
        this.elastographic = elastographic;
    }
    /**
     * Non-static inner class, so code that builds one with new needs an outer instance, as in
     * outer.new Ultrasound(). The same holds for the six sibling option types below.
     */
    public class Ultrasound {

        @SerializedName("label")
        @Expose
        private String label;
        /**
         * Boxed Integer, so a missing or JSON null score reads back as null. Unboxing it into an
         * int without a null check throws NullPointerException, for example when summing scores.
         */
        @SerializedName("score")
        @Expose
        private Integer score;
        /**
         * The snake_case key hint_text maps to the camelCase field hintText only through this
         * annotation.
         */
        @SerializedName("hint_text")
        @Expose
        private String hintText;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * May return null; see the note on the score field.
         */
        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public String getHintText() {
            return hintText;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }

    }

    /**
     * Same label, score and hint_text shape as Ultrasound, filled from the visceral_fat_area_vat
     * array.
     */
    public class VisceralFatAreaVat {

        @SerializedName("label")
        @Expose
        private String label;
        /**
         * Boxed, so it is null rather than 0 when the key is absent.
         */
        @SerializedName("score")
        @Expose
        private Integer score;
        @SerializedName("hint_text")
        @Expose
        private String hintText;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public String getHintText() {
            return hintText;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }
    }

    /**
     * Same shape as Ultrasound, filled from the total_fat_area_tat array.
     */
    public class TotalFatAreaTat {

        @SerializedName("label")
        @Expose
        private String label;
        /**
         * Boxed Integer; check it for null before arithmetic.
         */
        @SerializedName("score")
        @Expose
        private Integer score;
        @SerializedName("hint_text")
        @Expose
        private String hintText;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public String getHintText() {
            return hintText;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }
    }

    /**
     * Same shape as Ultrasound, filled from the subcutanous_fat_area_sat array.
     */
    public class SubcutanousFatAreaSat {

        @SerializedName("label")
        @Expose
        private String label;
        @SerializedName("score")
        @Expose
        private Integer score;
        @SerializedName("hint_text")
        @Expose
        private String hintText;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public String getHintText() {
            return hintText;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }

    }

    /**
     * Same shape as Ultrasound, filled from the shear_wave_elastography array.
     */
    public class ShearWaveElastography {

        @SerializedName("label")
        @Expose
        private String label;
        @SerializedName("score")
        @Expose
        private Integer score;
        @SerializedName("hint_text")
        @Expose
        private String hintText;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public String getHintText() {
            return hintText;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }
    }

    /**
     * Same shape as Ultrasound, filled from the mr_fat_quantification array.
     */
    public class MrFatQuantification {

        @SerializedName("label")
        @Expose
        private String label;
        @SerializedName("score")
        @Expose
        private Integer score;
        @SerializedName("hint_text")
        @Expose
        private String hintText;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public String getHintText() {
            return hintText;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }
    }

    /**
     * Same shape as Ultrasound, filled from the elastographic array.
     */
    public class Elastographic {

        @SerializedName("label")
        @Expose
        private String label;
        @SerializedName("score")
        @Expose
        private Integer score;
        @SerializedName("hint_text")
        @Expose
        private String hintText;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public String getHintText() {
            return hintText;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }
    }

    /**
     * Static nested class, so it can be created without an outer instance; instances come from
     * FattyLiverModel's data list. Every field is a String or an Object, so nothing here is parsed
     * into numbers or dates, and that conversion is left to callers.
     */
    public static class Datum {

        /**
         * The id is kept as text even if the JSON sends a number.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("ultrasound_image")
        @Expose
        private String ultrasoundImage;
        @SerializedName("ultrasound_details")
        @Expose
        private String ultrasoundDetails;
        /**
         * Typed Object, so Gson's default handling picks the runtime type from the JSON token: 3
         * arrives as Double 3.0, "3" as String "3", and null or a missing key as null. Check with
         * instanceof before casting; a cast to Integer fails on the Double case.
         */
        @SerializedName("ultrasound_score")
        @Expose
        private Object ultrasoundScore;
        @SerializedName("shear_wave_elastography_image")
        @Expose
        private String shearWaveElastographyImage;
        @SerializedName("shear_wave_elastography_details")
        @Expose
        private String shearWaveElastographyDetails;
        /**
         * Object like ultrasoundScore, with the same Double-or-String-or-null outcomes.
         */
        @SerializedName("shear_wave_elastography_score")
        @Expose
        private Object shearWaveElastographyScore;
        /**
         * One image and one details field cover the whole ct_mra_based group, while area and score
         * come per fat kind in the fields below.
         */
        @SerializedName("ct_mra_based_vat_sat_tat_image")
        @Expose
        private String ctMraBasedVatSatTatImage;
        @SerializedName("ct_mra_based_vat_sat_tat_details")
        @Expose
        private String ctMraBasedVatSatTatDetails;
        /**
         * The area is kept as text, so any arithmetic needs a parse, which throws
         * NumberFormatException on non-numeric text.
         */
        @SerializedName("tat_total_fat_area")
        @Expose
        private String tatTotalFatArea;
        /**
         * Object; a JSON number such as 12 reads as Double 12.0.
         */
        @SerializedName("tat_total_fat_score")
        @Expose
        private Object tatTotalFatScore;
        @SerializedName("vat_visceral_fat_area")
        @Expose
        private String vatVisceralFatArea;
        @SerializedName("vat_visceral_fat_score")
        @Expose
        private Object vatVisceralFatScore;
        @SerializedName("sat_subcutanous_fat_area")
        @Expose
        private String satSubcutanousFatArea;
        @SerializedName("sat_subcutanous_fat_score")
        @Expose
        private Object satSubcutanousFatScore;
        /**
         * This is a separate key from the tat, vat and sat scores above. The model does not
         * combine them, so any relation between this value and those three rests with the server
         * or the caller.
         */
        @SerializedName("ct_mra_based_vat_sat_tat_score")
        @Expose
        private Object ctMraBasedVatSatTatScore;
        @SerializedName("mr_fat_quantification_image")
        @Expose
        private String mrFatQuantificationImage;
        @SerializedName("mr_fat_quantification_details")
        @Expose
        private String mrFatQuantificationDetails;
        @SerializedName("mr_fat_quantification_score")
        @Expose
        private Object mrFatQuantificationScore;
        @SerializedName("mr_elastography_image")
        @Expose
        private String mrElastographyImage;
        @SerializedName("mr_elastography_details")
        @Expose
        private String mrElastographyDetails;
        /**
         * Unlike the other score fields this one is a String, so a JSON number such as 5 is read
         * as the text "5" rather than as a Double.
         */
        @SerializedName("mr_elastography_score")
        @Expose
        private String mrElastographyScore;
        /**
         * Object, so it follows the same runtime-type rule as ultrasoundScore. Compare by value
         * only after converting, because Double 4.0 and String "4" are not equal.
         */
        @SerializedName("total_score")
        @Expose
        private Object totalScore;
        /**
         * Kept as raw text; any branching on it is a string comparison done by callers.
         */
        @SerializedName("result_calculation_status")
        @Expose
        private String resultCalculationStatus;
        /**
         * Object, so a timestamp string, null or another JSON type can arrive here unchanged.
         */
        @SerializedName("admin_result_updated_on")
        @Expose
        private Object adminResultUpdatedOn;
        @SerializedName("admin_comment")
        @Expose
        private String adminComment;
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * Held as the raw JSON string; no date parsing happens in this model.
         */
        @SerializedName("created_on")
        @Expose
        private String createdOn;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUltrasoundImage() {
            return ultrasoundImage;
        }

        public void setUltrasoundImage(String ultrasoundImage) {
            this.ultrasoundImage = ultrasoundImage;
        }

        public String getUltrasoundDetails() {
            return ultrasoundDetails;
        }

        public void setUltrasoundDetails(String ultrasoundDetails) {
            this.ultrasoundDetails = ultrasoundDetails;
        }

        /**
         * Returns whatever runtime type Gson chose for the token.
         */
        public Object getUltrasoundScore() {
            return ultrasoundScore;
        }

        public void setUltrasoundScore(Object ultrasoundScore) {
            this.ultrasoundScore = ultrasoundScore;
        }

        public String getShearWaveElastographyImage() {
            return shearWaveElastographyImage;
        }

        public void setShearWaveElastographyImage(String shearWaveElastographyImage) {
            this.shearWaveElastographyImage = shearWaveElastographyImage;
        }

        public String getShearWaveElastographyDetails() {
            return shearWaveElastographyDetails;
        }

        public void setShearWaveElastographyDetails(String shearWaveElastographyDetails) {
            this.shearWaveElastographyDetails = shearWaveElastographyDetails;
        }

        public Object getShearWaveElastographyScore() {
            return shearWaveElastographyScore;
        }

        public void setShearWaveElastographyScore(Object shearWaveElastographyScore) {
            this.shearWaveElastographyScore = shearWaveElastographyScore;
        }

        public String getCtMraBasedVatSatTatImage() {
            return ctMraBasedVatSatTatImage;
        }

        public void setCtMraBasedVatSatTatImage(String ctMraBasedVatSatTatImage) {
            this.ctMraBasedVatSatTatImage = ctMraBasedVatSatTatImage;
        }

        public String getCtMraBasedVatSatTatDetails() {
            return ctMraBasedVatSatTatDetails;
        }

        public void setCtMraBasedVatSatTatDetails(String ctMraBasedVatSatTatDetails) {
            this.ctMraBasedVatSatTatDetails = ctMraBasedVatSatTatDetails;
        }

        public String getTatTotalFatArea() {
            return tatTotalFatArea;
        }

        public void setTatTotalFatArea(String tatTotalFatArea) {
            this.tatTotalFatArea = tatTotalFatArea;
        }

        public Object getTatTotalFatScore() {
            return tatTotalFatScore;
        }

        public void setTatTotalFatScore(Object tatTotalFatScore) {
            this.tatTotalFatScore = tatTotalFatScore;
        }

        public String getVatVisceralFatArea() {
            return vatVisceralFatArea;
        }

        public void setVatVisceralFatArea(String vatVisceralFatArea) {
            this.vatVisceralFatArea = vatVisceralFatArea;
        }

        public Object getVatVisceralFatScore() {
            return vatVisceralFatScore;
        }

        public void setVatVisceralFatScore(Object vatVisceralFatScore) {
            this.vatVisceralFatScore = vatVisceralFatScore;
        }

        public String getSatSubcutanousFatArea() {
            return satSubcutanousFatArea;
        }

        public void setSatSubcutanousFatArea(String satSubcutanousFatArea) {
            this.satSubcutanousFatArea = satSubcutanousFatArea;
        }

        public Object getSatSubcutanousFatScore() {
            return satSubcutanousFatScore;
        }

        public void setSatSubcutanousFatScore(Object satSubcutanousFatScore) {
            this.satSubcutanousFatScore = satSubcutanousFatScore;
        }

        public Object getCtMraBasedVatSatTatScore() {
            return ctMraBasedVatSatTatScore;
        }

        public void setCtMraBasedVatSatTatScore(Object ctMraBasedVatSatTatScore) {
            this.ctMraBasedVatSatTatScore = ctMraBasedVatSatTatScore;
        }

        public String getMrFatQuantificationImage() {
            return mrFatQuantificationImage;
        }

        public void setMrFatQuantificationImage(String mrFatQuantificationImage) {
            this.mrFatQuantificationImage = mrFatQuantificationImage;
        }

        public String getMrFatQuantificationDetails() {
            return mrFatQuantificationDetails;
        }

        public void setMrFatQuantificationDetails(String mrFatQuantificationDetails) {
            this.mrFatQuantificationDetails = mrFatQuantificationDetails;
        }

        public Object getMrFatQuantificationScore() {
            return mrFatQuantificationScore;
        }

        public void setMrFatQuantificationScore(Object mrFatQuantificationScore) {
            this.mrFatQuantificationScore = mrFatQuantificationScore;
        }

        public String getMrElastographyImage() {
            return mrElastographyImage;
        }

        public void setMrElastographyImage(String mrElastographyImage) {
            this.mrElastographyImage = mrElastographyImage;
        }

        public String getMrElastographyDetails() {
            return mrElastographyDetails;
        }

        public void setMrElastographyDetails(String mrElastographyDetails) {
            this.mrElastographyDetails = mrElastographyDetails;
        }

        /**
         * Returns text even when the JSON held a number.
         */
        public String getMrElastographyScore() {
            return mrElastographyScore;
        }

        public void setMrElastographyScore(String mrElastographyScore) {
            this.mrElastographyScore = mrElastographyScore;
        }

        /**
         * May be Double, String or null.
         */
        public Object getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(Object totalScore) {
            this.totalScore = totalScore;
        }

        public String getResultCalculationStatus() {
            return resultCalculationStatus;
        }

        public void setResultCalculationStatus(String resultCalculationStatus) {
            this.resultCalculationStatus = resultCalculationStatus;
        }

        public Object getAdminResultUpdatedOn() {
            return adminResultUpdatedOn;
        }

        public void setAdminResultUpdatedOn(Object adminResultUpdatedOn) {
            this.adminResultUpdatedOn = adminResultUpdatedOn;
        }

        public String getAdminComment() {
            return adminComment;
        }

        public void setAdminComment(String adminComment) {
            this.adminComment = adminComment;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }
    }

    /**
     * Top-level envelope for the response: status and message sit beside data, a list of Datum
     * records, and configData, an instance of the outer class. One parse therefore yields both the
     * records and the option lists. It is a static nested class, so it needs no outer instance.
     */
    public static class FattyLiverModel {

        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Null when the key is missing and empty when the JSON array is empty; callers must tell
         * these apart before iterating.
         */
        @SerializedName("data")
        @Expose
        private List<Datum> data;
        /**
         * The field type is the enclosing class, so its seven option lists are read from this
         * nested object.
         */
        @SerializedName("configData")
        @Expose
        private ConfigDataFattyLiverBioMarkImaging configData;

        public FattyLiverModel(ArrayList<FattyLiverModel> fattyLiverModelArrayList, FattyLiverImagingDialogActivity fattyLiverImagingDialogActivity) {
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Returns the live list held by this model.
         */
        public List<Datum> getData() {
            return data;
        }

        public void setData(List<Datum> data) {
            this.data = data;
        }

        /**
         * May be null when the response carries no configData key.
         */
        public ConfigDataFattyLiverBioMarkImaging getConfigData() {
            return configData;
        }

        public void setConfigData(ConfigDataFattyLiverBioMarkImaging configData) {
            this.configData = configData;
        }
    }
}
