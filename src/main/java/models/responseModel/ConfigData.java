/*
 * Holds configuration lists decoded by Gson, each bound to a snake_case key. None is initialised,
 * so a key missing from the JSON leaves its getter returning null. Setters store the given list
 * reference, not a copy.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigData {
    /**
     * Element order follows the order of the JSON array.
     */
    @SerializedName("lifestream_items")
    @Expose
    private List<String> lifestreamItems;
    /**
     * Declared as List<Object>, so Gson picks each element's type from the JSON: strings stay
     * String, numbers become Double and objects become maps.
     */
    @SerializedName("vital_tests")
    @Expose
    private List<Object> vitalTests;
    @SerializedName("more_tests")
    @Expose
    private List<String> moreTests;
    @SerializedName("check_val")
    @Expose
    private List<String> checkVal;
    @SerializedName("all_tests")
    @Expose
    private List<String> allTests;
    @SerializedName("homelab_profiles")
    @Expose
    private List<String> homelabProfiles;

    public List<String> getLifestreamItems() {
        return lifestreamItems;
    }

    public void setLifestreamItems(List<String> lifestreamItems) {
        this.lifestreamItems = lifestreamItems;
    }

    public List<Object> getVitalTests() {
        return vitalTests;
    }

    public void setVitalTests(List<Object> vitalTests) {
        this.vitalTests = vitalTests;
    }

    public List<String> getMoreTests() {
        return moreTests;
    }

    public void setMoreTests(List<String> moreTests) {
        this.moreTests = moreTests;
    }

    public List<String> getCheckVal() {
        return checkVal;
    }

    public void setCheckVal(List<String> checkVal) {
        this.checkVal = checkVal;
    }

    public List<String> getAllTests() {
        return allTests;
    }

    public void setAllTests(List<String> allTests) {
        this.allTests = allTests;
    }

    public List<String> getHomelabProfiles() {
        return homelabProfiles;
    }

    public void setHomelabProfiles(List<String> homelabProfiles) {
        this.homelabProfiles = homelabProfiles;
    }

}
