/*
 * Carries one lab test cart entry as a request body for Gson, and keeps the lab name and
 * prescription images alongside it for local use. Gson skips transient fields by default, so only
 * the two IDs, the description and the user-defined name reach the JSON.
 */
package models.objectModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public  class LabCartRequest {
    @SerializedName("labtest_id")
    Integer labTestID;
    @SerializedName("lab_id")
    Integer labID;
    @SerializedName("description")
    String description;
    /**
     * The user-defined name goes out under the JSON key test_name.
     */
    @SerializedName("test_name")
    String userDefinedName;
    transient String labName;
    transient ArrayList<ImagePrescriptionModel> imagePrescriptionModels;

    /**
     * Note the argument order: labName comes before userDefinedName, and both are Strings, so
     * swapping them still compiles without error.
     */
    public LabCartRequest(Integer labTestID, Integer labID, String description,  String labName,String userDefinedName) {
        this.labTestID = labTestID;
        this.labID = labID;
        this.description = description;
        this.labName = labName;
        this.userDefinedName=userDefinedName;
    }

    public ArrayList<ImagePrescriptionModel> getImagePrescriptionModels() {
        return imagePrescriptionModels;
    }

    public void setImagePrescriptionModels(ArrayList<ImagePrescriptionModel> imagePrescriptionModels) {
        this.imagePrescriptionModels = imagePrescriptionModels;
    }

    public String getLabName() {
        return labName;
    }
    public String getUserDefinedName() {
        return userDefinedName;
    }

    public void setLabName(String labName) {
        this.labName = labName;
    }

    public Integer getLabTestID() {
        return labTestID;
    }

    public void setLabTestID(Integer labTestID) {
        this.labTestID = labTestID;
    }

    public Integer getLabID() {
        return labID;
    }

    public void setLabID(Integer labID) {
        this.labID = labID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
