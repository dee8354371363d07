/*
 * Represents a device as received from JSON through Gson and as stored in the DEVICES table, and
 * it also moves between components as a Parcelable. Some Gson keys differ from the field names:
 * "id" fills dId, "name" fills deviceName and "category_id" fills category. writeToParcel and the
 * Parcel constructor share one fixed order for dId, status_id, description, the three image
 * fields, deviceName, category, updatedOn, status and isSynced.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * Contains device values.
 */

@Table(name = "DEVICES")
public class DeviceModel extends Model implements Parcelable {

    @Column
    @Expose
    @SerializedName("status_message")
    private String status_message;
    /**
     * Filled from the JSON key "id"; getDeviceId reads it and setDid writes it.
     */
    @Column
    @Expose
    @SerializedName("id")
    private String dId;
    @Expose
    @SerializedName("status_id")
    @Column
    private String status_id;
    @Expose
    @SerializedName("name")
    @Column
    private String deviceName;
    /**
     * Holds whatever string arrives under the JSON key "category_id".
     */
    @Expose
    @SerializedName("category_id")
    @Column
    private String category;
    @Expose
    @SerializedName("updated_on")
    @Column
    private String updatedOn;
    @Expose
    @SerializedName("description")
    @Column
    private String description;
    @Expose
    @SerializedName("image")
    @Column
    private String image;
    @Expose
    @SerializedName("img_name")
    @Column
    private String uploadImgName;
    @Expose
    @SerializedName("image_thumb")
    @Column
    private String imageThumb;
    @Column
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Has no Gson annotations, so the JSON payload does not fill it through this mapping; its
     * value comes from the column or the parcel.
     */
    @Column
    private boolean isSynced;

    public DeviceModel() {

    }

    /**
     * Reads ten strings and one byte in the same order writeToParcel writes them; when adding a
     * field, add it at the same position on both sides.
     */
    protected DeviceModel(Parcel in) {
        dId = in.readString();
        status_id = in.readString();
        description = in.readString();
        image = in.readString();
        uploadImgName = in.readString();
        imageThumb = in.readString();
        deviceName = in.readString();
        category = in.readString();
        updatedOn = in.readString();
        status = in.readString();
        // A byte of 1 becomes true and 0 becomes false; any nonzero value reads as true.
        isSynced = in.readByte() != 0;
    }

    /**
     * The framework calls this to unparcel devices; newArray returns an array of the given size
     * with all slots null.
     */
    public static final Creator<DeviceModel> CREATOR = new Creator<DeviceModel>() {
        @Override
        public DeviceModel createFromParcel(Parcel in) {
            return new DeviceModel(in);
        }

        @Override
        public DeviceModel[] newArray(int size) {
            return new DeviceModel[size];
        }
    };

    public String getStatusMessage() {
        return status_message;
    }

    public void setStatusMessage(String status_message) {
        this.status_message = status_message;
    }

    /**
     * Logs the current status at error level under the tag "getdevices" on every call, where
     * String.valueOf turns a null status into the text "null", and then returns the status
     * unchanged.
     */
    public String getStatus() {
        Log.e("getdevices", String.valueOf(status));
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * This setter writes the same dId field that getDeviceId returns, even though the two method
     * names do not pair up.
     */
    public void setDid(String did) {
        this.dId = did;
    }

    public String getDeviceId() {
        return dId;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUploadImgName() {
        return uploadImgName;
    }

    public void setUploadImgName(String uploadImgName) {
        this.uploadImgName = uploadImgName;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly, since fields are recovered by
     * position; flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dId);
        dest.writeString(status_id);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(uploadImgName);
        dest.writeString(imageThumb);
        dest.writeString(deviceName);
        dest.writeString(category);
        dest.writeString(updatedOn);
        dest.writeString(status);
        dest.writeByte((byte) (isSynced ? 1 : 0));
    }
}
