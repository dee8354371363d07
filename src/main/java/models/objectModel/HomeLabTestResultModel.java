/*
 * A read-only holder that Gson fills from one sub-test entry; it has no setters.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The value of one sub-test in a recorded set of home lab results.
 */
public class HomeLabTestResultModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("unit")
    @Expose
    private String unit;

    public String getId() {
        return id;
    }

    public String getName() {
        // Returns an empty string instead of null, so callers can show or compare the name without
        // a null check. The value and unit get no such guard.
        return name == null ? "" : name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
