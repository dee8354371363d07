/*
 * Gson fills the outer data object and its three lists in one pass; callers reach them through
 * getData.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DeviceModel;
import models.objectModel.DeviceStatusModel;
import models.objectModel.FieldStrengthModel;

/**
 * Reply of the device list ("devices", action GET): the user's devices together with the status
 * and field-strength masters, all under "data".
 */
public class DevicesResponse extends BaseResponse {

    /**
     * Null when the reply has no "data" key, as nothing initializes it.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The lists start empty and Gson uses the implicit no-arg constructor, so a key missing from
     * the reply leaves an empty list rather than null; an explicit JSON null would still replace
     * it.
     */
    public static class Data {

        @SerializedName("devices")
        @Expose
        private List<DeviceModel> devices = new ArrayList<>();

        @SerializedName("statuses")
        @Expose
        private List<DeviceStatusModel> statuses = new ArrayList<>();

        @SerializedName("field_strengths")
        @Expose
        private List<FieldStrengthModel> fieldStrengths = new ArrayList<>();

        public List<DeviceModel> getDevices() {
            return devices;
        }

        public List<DeviceStatusModel> getStatuses() {
            return statuses;
        }

        public List<FieldStrengthModel> getFieldStrengths() {
            return fieldStrengths;
        }
    }
}
