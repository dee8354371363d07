package models.objectModel;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * A prescription picture attached to an order: the JPEG as base64 (sent as "image"), and, on the
 * phone only, where it lies (for the preview).
 */
public class ImagePrescriptionModel {

    @SerializedName("image")
    @Expose
    private String image;
    private transient Uri uri;
    private transient File file;

    public ImagePrescriptionModel(String image) {
        this.image = image;
    }

    public ImagePrescriptionModel(String image, Uri uri, File file) {
        this.image = image;
        this.uri = uri;
        this.file = file;
    }

    public String getImage() {
        return image;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }
}
