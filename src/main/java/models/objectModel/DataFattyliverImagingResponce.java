/*
 * Carries one user's fatty-liver imaging record as parsed from JSON, on top of the status and
 * message that BaseResponse holds. For each of four imaging methods it keeps an image string and a
 * details string, plus three fat-area values, the user id and a creation time. Every value, the
 * areas included, arrives as a string, so callers that need numbers must parse them and handle
 * null or non-numeric text. The inner wrapper type describes an envelope of status, message and a
 * data object of this outer type.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import models.responseModel.BaseResponse;

public class DataFattyliverImagingResponce extends BaseResponse {
    /**
     * Sent under "user_id" and kept as a string, not a number.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * The four image fields each hold whatever string the server sends for that method; this class
     * does not load or check it.
     */
    @SerializedName("ultrasound_image")
    @Expose
    private String ultrasoundImage;
    @SerializedName("shear_wave_elastography_image")
    @Expose
    private String shearWaveElastographyImage;
    @SerializedName("ct_mra_based_vat_sat_tat_image")
    @Expose
    private String ctMraBasedVatSatTatImage;
    @SerializedName("mr_fat_quantification_image")
    @Expose
    private String mrFatQuantificationImage;
    /**
     * Each details string belongs to the image field of the same method: ultrasound, shear wave
     * elastography, CT/MRA fat areas and MR fat quantification.
     */
    @SerializedName("ultrasound_details")
    @Expose
    private String ultrasoundDetails;
    @SerializedName("shear_wave_elastography_details")
    @Expose
    private String shearWaveElastographyDetails;
    @SerializedName("ct_mra_based_vat_sat_tat_details")
    @Expose
    private String ctMraBasedVatSatTatDetails;
    @SerializedName("mr_fat_quantification_details")
    @Expose
    private String mrFatQuantificationDetails;
    /**
     * The three area values are strings, so summing or comparing them needs parsing first; a null
     * or empty value would fail a plain Double.parseDouble.
     */
    @SerializedName("tat_total_fat_area")
    @Expose
    private String tatTotalFatArea;
    @SerializedName("vat_visceral_fat_area")
    @Expose
    private String vatVisceralFatArea;
    @SerializedName("sat_subcutanous_fat_area")
    @Expose
    private String satSubcutanousFatArea;
    /**
     * Kept as the raw string the server sends; no date parsing happens here.
     */
    @SerializedName("created_on")
    @Expose
    private String createdOn;

    /**
     * Sets only status and message through BaseResponse; every imaging field stays null until a
     * setter or Gson fills it.
     */
    public DataFattyliverImagingResponce(String status, String message) {
        super(status, message);
    }

    public String getUltrasoundImage() {
        return ultrasoundImage;
    }

    public void setUltrasoundImage(String ultrasoundImage) {
        this.ultrasoundImage = ultrasoundImage;
    }

    public String getShearWaveElastographyImage() {
        return shearWaveElastographyImage;
    }

    public void setShearWaveElastographyImage(String shearWaveElastographyImage) {
        this.shearWaveElastographyImage = shearWaveElastographyImage;
    }

    public String getCtMraBasedVatSatTatImage() {
        return ctMraBasedVatSatTatImage;
    }

    public void setCtMraBasedVatSatTatImage(String ctMraBasedVatSatTatImage) {
        this.ctMraBasedVatSatTatImage = ctMraBasedVatSatTatImage;
    }

    public String getMrFatQuantificationImage() {
        return mrFatQuantificationImage;
    }

    public void setMrFatQuantificationImage(String mrFatQuantificationImage) {
        this.mrFatQuantificationImage = mrFatQuantificationImage;
    }

    public String getUltrasoundDetails() {
        return ultrasoundDetails;
    }

    public void setUltrasoundDetails(String ultrasoundDetails) {
        this.ultrasoundDetails = ultrasoundDetails;
    }

    public String getShearWaveElastographyDetails() {
        return shearWaveElastographyDetails;
    }

    public void setShearWaveElastographyDetails(String shearWaveElastographyDetails) {
        this.shearWaveElastographyDetails = shearWaveElastographyDetails;
    }

    public String getCtMraBasedVatSatTatDetails() {
        return ctMraBasedVatSatTatDetails;
    }

    public void setCtMraBasedVatSatTatDetails(String ctMraBasedVatSatTatDetails) {
        this.ctMraBasedVatSatTatDetails = ctMraBasedVatSatTatDetails;
    }

    public String getMrFatQuantificationDetails() {
        return mrFatQuantificationDetails;
    }

    public void setMrFatQuantificationDetails(String mrFatQuantificationDetails) {
        this.mrFatQuantificationDetails = mrFatQuantificationDetails;
    }

    public String getTatTotalFatArea() {
        return tatTotalFatArea;
    }

    public void setTatTotalFatArea(String tatTotalFatArea) {
        this.tatTotalFatArea = tatTotalFatArea;
    }

    public String getVatVisceralFatArea() {
        return vatVisceralFatArea;
    }

    public void setVatVisceralFatArea(String vatVisceralFatArea) {
        this.vatVisceralFatArea = vatVisceralFatArea;
    }

    public String getSatSubcutanousFatArea() {
        return satSubcutanousFatArea;
    }

    public void setSatSubcutanousFatArea(String satSubcutanousFatArea) {
        this.satSubcutanousFatArea = satSubcutanousFatArea;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Non-static inner class, so creating one in code needs an existing outer instance, for
     * example outer.new FattyLIIverBiomarkerImaging().
     */
    public class FattyLIIverBiomarkerImaging {
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Holds the record itself under "data", typed as the outer class, so one response nests a
         * second status and message inside data.
         */
        @SerializedName("data")
        @Expose
        private DataFattyliverImagingResponce data;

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

        public DataFattyliverImagingResponce getData() {
            return data;
        }

        public void setData(DataFattyliverImagingResponce data) {
            this.data = data;
        }
    }
}
