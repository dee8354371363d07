/*
 * Models a device search response: BaseResponse status and message plus a "data" object whose
 * "devices" list holds DeviceAutoCompleteModel entries, read through getData().getDevices().
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DeviceAutoCompleteModel;

public class DeviceSearchResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private Data data;

    public DeviceSearchResponse(String status, String message) {
        super(status, message);
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        /**
         * Unlike most lists here, this one starts as an empty list when Data is built through its
         * constructor, so iteration needs no null check in that case; setDevices can still store
         * null.
         */
        @Expose
        @SerializedName("devices")
        List<DeviceAutoCompleteModel> devices = new ArrayList<DeviceAutoCompleteModel>();


        public List<DeviceAutoCompleteModel> getDevices() {
            return devices;
        }

        public void setDevices(List<DeviceAutoCompleteModel> devices) {
            this.devices = devices;
        }

    }
}
