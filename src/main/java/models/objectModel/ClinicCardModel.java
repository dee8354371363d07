/*
 * Holds one clinic card with its number, expiry, images and description. It is stored in the
 * CLINIC_CARD table, decoded from JSON through Gson and passed as a Parcelable. The Parcel
 * constructor and writeToParcel move six strings, then the boxed expiry flag, then four more
 * strings, and isSynced last as a byte. Both sides must change together, or every later field is
 * read into the wrong slot. isSynced has no JSON key and no accessors here.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "CLINIC_CARD")
public class ClinicCardModel extends Model implements Parcelable {

    /**
     * Rebuilds cards from a Parcel through the protected constructor; newArray only sizes the
     * array.
     */
    public static final Creator<ClinicCardModel> CREATOR = new Creator<ClinicCardModel>() {
        @Override
        public ClinicCardModel createFromParcel(Parcel in) {
            return new ClinicCardModel(in);
        }

        @Override
        public ClinicCardModel[] newArray(int size) {
            return new ClinicCardModel[size];
        }
    };
    @SerializedName("id")
    @Expose
    @Column
    private String cid;
    @SerializedName("clinic_name")
    @Expose
    @Column
    private String clinicName;
    /**
     * Value of the expiry_date key; the separate date_only key fills expiryDate, so the two
     * getters return different server fields.
     */
    @SerializedName("expiry_date")
    @Expose
    @Column
    private String expiry_date;
    @SerializedName("card_number")
    @Expose
    @Column
    private String cardNumber;
    @SerializedName("date_only")
    @Expose
    @Column
    private String expiryDate;
    @SerializedName("updated_on")
    @Expose
    @Column
    private String updatedOn;
    /**
     * Boxed, so it is null rather than false when the JSON has no is_expired key.
     */
    @SerializedName("is_expired")
    @Expose
    @Column
    private Boolean is_expired;
    @SerializedName("image")
    @Expose
    @Column
    private String image;
    @SerializedName("upload_img_name")
    @Expose
    @Column
    private String uploadImgName;
    @SerializedName("description")
    @Expose
    @Column
    private String description;
    @SerializedName("image_thumb")
    @Expose
    @Column
    private String imageThumb;
    /**
     * Local sync flag with no JSON annotations and no getter or setter in this class.
     */
    @Column
    private boolean isSynced;

    public ClinicCardModel() {
        super();
    }

    /**
     * Reads the fields in exactly writeToParcel's order; isSynced comes last as a byte, nonzero
     * meaning true.
     */
    protected ClinicCardModel(Parcel in) {
        cid = in.readString();
        clinicName = in.readString();
        expiry_date = in.readString();
        cardNumber = in.readString();
        expiryDate = in.readString();
        updatedOn = in.readString();
        // Read as a value, as writeToParcel writes it, so a null flag survives the round trip.
        is_expired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        image = in.readString();
        uploadImgName = in.readString();
        description = in.readString();
        imageThumb = in.readString();
        isSynced = in.readByte() != 0;
    }

    /**
     * Returns the server id stored in cid; setId writes the same field.
     */
    public String getcId() {
        return cid;
    }

    public void setId(String cid) {
        this.cid = cid;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Returns the date_only value, not expiry_date.
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * May return null; unboxing it straight into a boolean would throw.
     */
    public Boolean getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(Boolean is_expired) {
        this.is_expired = is_expired;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(clinicName);
        dest.writeString(expiry_date);
        dest.writeString(cardNumber);
        dest.writeString(expiryDate);
        dest.writeString(updatedOn);
        // writeValue keeps is_expired boxed, so a null value is written as null.
        dest.writeValue(is_expired);
        dest.writeString(image);
        dest.writeString(uploadImgName);
        dest.writeString(description);
        dest.writeString(imageThumb);
        dest.writeByte((byte) (isSynced ? 1 : 0));
    }
}
