/*
 * Holds an ArrayList of ExercisesVideoData under the "data" key beside the BaseResponse status and
 * message.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import models.objectModel.ExercisesVideoData;

public class ExerciseVideoResponse extends BaseResponse {
    public ExerciseVideoResponse(String status, String message) {
        super(status, message);
    }

    /**
     * Null until setData runs or the "data" key is filled, so getData() may return null and
     * callers must check it first.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<ExercisesVideoData> data = null;

    public ArrayList<ExercisesVideoData> getData() {
        return data;
    }

    public void setData(ArrayList<ExercisesVideoData> data) {
        this.data = data;
    }



}
