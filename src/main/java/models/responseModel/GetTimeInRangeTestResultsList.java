/*
 * Holds the reply's data array as DatumTimeRange entries. getData never returns null: it swaps a
 * null list for an empty one that later calls keep.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getTimeInRangeTestResults: the saved readings grouped by day.
 */
public class GetTimeInRangeTestResultsList extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<DatumTimeRange> data = new ArrayList<>();

    public List<DatumTimeRange> getData() {
        if (data == null) data = new ArrayList<>();
        return data;
    }
}
