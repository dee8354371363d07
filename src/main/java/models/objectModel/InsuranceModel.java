/*
 * Holds one insurance policy record. Gson fills it from JSON, it is stored as a row of the
 * insurance table, and components pass it as a Parcelable. All ten fields are columns. The expiry
 * flag is a nullable Boolean, while the sync flag is a primitive with no getter or setter in this
 * class. writeToParcel and the Parcel constructor follow the same ten-step order, so a new field
 * must take the same position in both methods.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "insurance")
public class InsuranceModel extends Model implements Parcelable {
    @Column
    @SerializedName("category")
    private String mCategory;
    @Column
    @SerializedName("expiry_date")
    private String mExpiryDate;
    /**
     * The flag is a boxed Boolean so that a missing is_expired key in the JSON leaves it null
     * instead of turning it into false.
     */
    @Column
    @SerializedName("is_expired")
    private Boolean is_expired;
    @Column
    @SerializedName("id")
    private String mId;
    @Column
    @SerializedName("policy_name")
    private String mPolicyName;
    @Column
    @SerializedName("policy_number")
    private String mPolicyNumber;
    @Column
    @SerializedName("updated_on")
    private String mUpdatedOn;
    @Expose
    @Column
    @SerializedName("image_thumb")
    private String imageThumb;
    @Expose
    @Column
    @SerializedName("image")
    private String image;
    /**
     * It defaults to false on a new instance and is kept in the table and the parcel, but this
     * class gives it no getter or setter.
     */
    @Column
    private boolean isSynced;

    public InsuranceModel() {

    }

    protected InsuranceModel(Parcel in) {
        mCategory = in.readString();
        mExpiryDate = in.readString();
        // Read and written as a value so that a null flag survives the round trip.
        is_expired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mId = in.readString();
        mPolicyName = in.readString();
        mPolicyNumber = in.readString();
        mUpdatedOn = in.readString();
        imageThumb = in.readString();
        image = in.readString();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 0 or 1.
        isSynced = in.readByte() != 0;
    }

    public static final Creator<InsuranceModel> CREATOR = new Creator<InsuranceModel>() {
        @Override
        public InsuranceModel createFromParcel(Parcel in) {
            return new InsuranceModel(in);
        }

        @Override
        public InsuranceModel[] newArray(int size) {
            return new InsuranceModel[size];
        }
    };

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getExpiryDate() {
        return mExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.mExpiryDate = expiryDate;
    }

    public Boolean getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(Boolean is_expired) {
        this.is_expired = is_expired;
    }

    public String getMId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getPolicyName() {
        return mPolicyName;
    }

    public void setPolicyName(String policyName) {
        this.mPolicyName = policyName;
    }

    public String getPolicyNumber() {
        return mPolicyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.mPolicyNumber = policyNumber;
    }

    public String getUpdatedOn() {
        return mUpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.mUpdatedOn = updatedOn;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCategory);
        dest.writeString(mExpiryDate);
        // writeValue tags the value with its type, so null, true and false all survive the round
        // trip, which a single writeByte could not do for null.
        dest.writeValue(is_expired);
        dest.writeString(mId);
        dest.writeString(mPolicyName);
        dest.writeString(mPolicyNumber);
        dest.writeString(mUpdatedOn);
        dest.writeString(imageThumb);
        dest.writeString(image);
        // The primitive flag is encoded as 1 for true and 0 for false, matching the byte read at
        // the end of the Parcel constructor.
        dest.writeByte((byte) (isSynced ? 1 : 0));
    }
}
