/*
 * Maps a reply listing lab tests, each with an ID, name, category and a list of labs, onto public
 * fields by their Gson key names; with no data value the list stays null.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScanListResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    public List<ScanListData> data = null;


    public ScanListResponse(String status, String message) {
        super(status, message);
    }

    public static class ScanListData {

        @SerializedName("labtest_id")
        @Expose
        public String labtestId;
        @SerializedName("test_name")
        @Expose
        public String testName;
        @SerializedName("test_category")
        @Expose
        public String testCategory;
        @SerializedName("labs")
        @Expose
        public List<Lab> labs = null;

    }
    public static class Lab {

        /**
         * lab_id is parsed as an int, while labtest_id is kept as a string.
         */
        @SerializedName("lab_id")
        @Expose
        public int labId;
        @SerializedName("lab_name")
        @Expose
        public String labName;

    }
}
