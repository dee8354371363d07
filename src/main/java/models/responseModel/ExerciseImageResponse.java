/*
 * Gson fills data with ImageData entries. There is no setter, and the field stays null when the
 * reply has no data key.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Exercise image entries under "data".
 */
public class ExerciseImageResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private ArrayList<ImageData> data = null;

    public ExerciseImageResponse(String status, String message) {
        super(status, message);
    }

    public ArrayList<ImageData> getData() {
        return data;
    }
}
