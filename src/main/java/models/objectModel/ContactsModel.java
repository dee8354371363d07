/*
 * Represents one contact that is stored as a row of the CONTACTS table through the Model base
 * class, mapped to and from JSON by Gson through the annotated keys, and passed between Android
 * components as a Parcelable. The emergency, sync and delete flags are kept as 0/1 ints and read
 * back as booleans, while the primary and app-contact flags stay as raw strings. The Parcel
 * constructor and writeToParcel must name the same fields in the same order, because a Parcel
 * carries values by position and not by name.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "CONTACTS")
public class ContactsModel extends Model implements Parcelable{

    /**
     * The JSON key "id" lands in cid rather than in a field called id; setId writes it and getCid
     * reads it.
     */
    @Column
    @Expose
    @SerializedName("id")
    private String cid;

    @Column
    @Expose
    @SerializedName("name")
    private String name;

    @Column
    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;

    @Column
    @Expose
    @SerializedName("contact_type")
    private String contactType;

    /**
     * Has no JSON mapping, so it is set only in code or loaded from the table.
     */
    @Column
    private int isEmergency; // 0 -NO, 1-YES

    @Expose
    @SerializedName("is_lifebee_contact")
    @Column
    private String is_lifebee_contact;

    @Column
    private String relation;

    @Expose
    @SerializedName("profile_image")
    @Column
    private String profileImage;

    @Expose
    @SerializedName("primary_contact")
    @Column
    private String primary_contact;

    boolean isEmpty;

    @Column
    private int isSynced;

    @Column
    private int deleteStatus;

    /**
     * Like isEmpty, it is neither stored nor parcelled and starts as false on every rebuilt
     * object.
     */
    private boolean isSelected;

    /**
     * Only the exact value 1 reads as true; 0, 2 or -1 all give false.
     */
    public boolean isEmergency() {
        return isEmergency == 1;
    }

    public void setEmergency(int emergency) {
        isEmergency = emergency;
    }

    public void setId(String id){
        cid=id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }
    public String getIs_lifebee_contact() {
        return is_lifebee_contact;
    }

    public void setIs_lifebee_contact(String is_lifebee_contact) {
        this.is_lifebee_contact = is_lifebee_contact;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public ContactsModel() {

    }
    /**
     * Despite the is- prefix this returns the raw JSON string, so callers must compare text rather
     * than test a boolean.
     */
    public String isPrimary() {
        return primary_contact;
    }

    public void setPrimary(String primary_contact) {
        this.primary_contact = primary_contact;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public String getCid() {
        return cid;
    }

    /**
     * True only when isSynced holds exactly 1; setSynced(2) would read back as not synced.
     */
    public boolean isSynced() {
        return isSynced == 1;
    }

    public void setSynced(int synced) {
        isSynced = synced;
    }

    /**
     * Follows the same rule: only 1 counts as deleted.
     */
    public boolean getDeleteStatus() {
        return deleteStatus == 1;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    /**
     * Reads the values in the exact order writeToParcel writes them (cid, name, phone, type,
     * emergency, relation, primary, synced, delete, image, app-contact); a field added to one
     * method must go in the same slot in the other.
     */
    protected ContactsModel(Parcel in) {
        cid = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        contactType = in.readString();
        isEmergency = in.readInt();
        relation = in.readString();
        primary_contact = in.readString();
        isSynced = in.readInt();
        deleteStatus = in.readInt();
        profileImage = in.readString();
        is_lifebee_contact=in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a contact from a Parcel, and newArray to size
     * typed arrays of contacts.
     */
    public static final Creator<ContactsModel> CREATOR = new Creator<ContactsModel>() {
        @Override
        public ContactsModel createFromParcel(Parcel in) {
            return new ContactsModel(in);
        }

        @Override
        public ContactsModel[] newArray(int size) {
            return new ContactsModel[size];
        }
    };

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isEmpty and isSelected are left out here, so a parcelled copy loses both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(contactType);
        dest.writeInt(isEmergency);
        dest.writeString(relation);
        dest.writeString(primary_contact);
        dest.writeInt(isSynced);
        dest.writeInt(deleteStatus);
        dest.writeString(profileImage);
        dest.writeString(is_lifebee_contact);
    }
}
