/*
 * Holds the user profile in three forms that share the same public fields: Gson maps the JSON keys
 * named in @SerializedName, the ORM stores each @Column in the "user" table through Model, and the
 * Parcelable code copies the fields into and out of a Parcel. The Parcel constructor and
 * writeToParcel must list the fields in the same order and with the same types, since a Parcel
 * carries no field names. Only imagePath lacks @Expose and @SerializedName, so it lives in the
 * table and the Parcel but is skipped by a Gson built to honor @Expose.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * The signed-in user's profile, as the login / profile replies send it under "data". One row is
 * kept in the "user" table (the login replaces it); it is also sent back as "data" by the profile
 * update and passed between screens as a Parcelable.
 */
@Table(name = "user")
public class UserModel extends Model implements Parcelable {

    /**
     * Column names match the JSON keys one to one, so a row and a reply use the same names; only
     * the Java field name differs, as with userId for user_id.
     */
    @Expose
    @SerializedName("user_id")
    @Column(name = "user_id")
    public String userId;

    @Expose
    @SerializedName("login_id")
    @Column(name = "login_id")
    public String loginId;

    @Expose
    @SerializedName("user_name")
    @Column(name = "user_name")
    public String userName;

    @Expose
    @SerializedName("first_name")
    @Column(name = "first_name")
    public String firstName;

    @Expose
    @SerializedName("last_name")
    @Column(name = "last_name")
    public String lastName;

    @Expose
    @SerializedName("nick_name")
    @Column(name = "nick_name")
    public String nickName;

    @Expose
    @SerializedName("email_address")
    @Column(name = "email_address")
    public String emailAddress;

    @Expose
    @SerializedName("mobile")
    @Column(name = "mobile")
    public String mobile;

    @Expose
    @SerializedName("country_code")
    @Column(name = "country_code")
    public String countryCode;

    /**
     * Date of birth, yyyy-MM-dd.
     */
    @Expose
    @SerializedName("dob")
    @Column(name = "dob")
    public String dob;

    /**
     * "M" or "F".
     */
    @Expose
    @SerializedName("gender")
    @Column(name = "gender")
    public String gender;

    @Expose
    @SerializedName("blood_group")
    @Column(name = "blood_group")
    public String bloodGroup;

    @Expose
    @SerializedName("height")
    @Column(name = "height")
    public String height;

    @Expose
    @SerializedName("weight")
    @Column(name = "weight")
    public String weight;

    @Expose
    @SerializedName("home_address")
    @Column(name = "home_address")
    public String homeAddress;

    @Expose
    @SerializedName("city")
    @Column(name = "city")
    public String city;

    @Expose
    @SerializedName("state")
    @Column(name = "state")
    public String state;

    @Expose
    @SerializedName("zip")
    @Column(name = "zip")
    public String zip;

    /**
     * Image name on the server; the profile update sends the new picture Base64-encoded here.
     */
    @Expose
    @SerializedName("user_image")
    @Column(name = "user_image")
    public String userImage;

    /**
     * Local path of a picture picked on this device (not sent).
     */
    @Column(name = "image_path")
    public String imagePath;

    @Expose
    @SerializedName("lb_code")
    @Column(name = "lb_code")
    public String lbCode;

    /**
     * "1" when notifications are on.
     */
    @Expose
    @SerializedName("notification_status")
    @Column(name = "notification_status")
    public String notificationStatus = "0";

    /**
     * The field keeps the JSON spelling updated_on, and its setter follows it as setUpdated_on.
     */
    @Expose
    @SerializedName("updated_on")
    @Column(name = "updated_on")
    public String updated_on;

    /**
     * Account status; 2 means the profile still has to be completed.
     */
    @Expose
    @SerializedName("status")
    @Column(name = "status")
    public int status;

    /**
     * Gson reads these two from JSON booleans; in the Parcel each travels as one byte, 1 or 0.
     */
    @Expose
    @SerializedName("international_user")
    @Column(name = "international_user")
    public boolean internationalUser;

    @Expose
    @SerializedName("first_time_login")
    @Column(name = "first_time_login")
    public boolean firstTimeLogin;

    /**
     * "1" when the user chose LifeBee care, "0" for self care.
     */
    @Expose
    @SerializedName("is_lifebee_care_needed")
    @Column(name = "is_lifebee_care_needed")
    public String isLifeBeeCareNeeded;

    @Expose
    @SerializedName("weekly_report_needed")
    @Column(name = "weekly_report_needed")
    public String weeklyReportNeeded;

    /**
     * Gson uses this no-arg constructor, so the field initializer runs and notificationStatus
     * stays "0" when the reply has no notification_status key.
     */
    public UserModel() {
        super();
    }

    /**
     * Rebuilds a profile from a Parcel written by writeToParcel; each read must match the write at
     * the same position, e.g. the 24th value is the int status, followed by two bytes for the
     * booleans. A read out of order shifts every later field. Nothing from Model itself is
     * carried, and the "0" default of notificationStatus is replaced by whatever was written, null
     * included.
     */
    protected UserModel(Parcel in) {
        super();
        userId = in.readString();
        loginId = in.readString();
        userName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        nickName = in.readString();
        emailAddress = in.readString();
        mobile = in.readString();
        countryCode = in.readString();
        dob = in.readString();
        gender = in.readString();
        bloodGroup = in.readString();
        height = in.readString();
        weight = in.readString();
        homeAddress = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        userImage = in.readString();
        imagePath = in.readString();
        lbCode = in.readString();
        notificationStatus = in.readString();
        updated_on = in.readString();
        status = in.readInt();
        // A non-zero byte means true; writeToParcel writes 1 for true and 0 for false.
        internationalUser = in.readByte() != 0;
        firstTimeLogin = in.readByte() != 0;
        isLifeBeeCareNeeded = in.readString();
        weeklyReportNeeded = in.readString();
    }

    /**
     * Writes every field, imagePath included, in the order the Parcel constructor reads them; a
     * new field must go in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(loginId);
        dest.writeString(userName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(nickName);
        dest.writeString(emailAddress);
        dest.writeString(mobile);
        dest.writeString(countryCode);
        dest.writeString(dob);
        dest.writeString(gender);
        dest.writeString(bloodGroup);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeString(homeAddress);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(userImage);
        dest.writeString(imagePath);
        dest.writeString(lbCode);
        dest.writeString(notificationStatus);
        dest.writeString(updated_on);
        dest.writeInt(status);
        dest.writeByte((byte) (internationalUser ? 1 : 0));
        dest.writeByte((byte) (firstTimeLogin ? 1 : 0));
        dest.writeString(isLifeBeeCareNeeded);
        dest.writeString(weeklyReportNeeded);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: createFromParcel rebuilds a UserModel through the Parcel
     * constructor, and newArray gives a typed array when several are unparcelled.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    /**
     * Plain accessors over the public fields, which can also be read and assigned directly; some
     * fields, such as userId and gender, have only a getter.
     */
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    /**
     * The getter is spelled getNickname while the setter is setNickName; both use the nickName
     * field.
     */
    public String getNickname() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getEmailAddress() { return emailAddress; }
    public String getDob() { return dob; }
    public void setDob(String dob) { this.dob = dob; }
    public String getGender() { return gender; }
    public String getBloodGroup() { return bloodGroup; }
    public void setBloodGroup(String bloodGroup) { this.bloodGroup = bloodGroup; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getHomeAddress() { return homeAddress; }
    public void setHomeAddress(String homeAddress) { this.homeAddress = homeAddress; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getUserImage() { return userImage; }
    public void setUserImage(String userImage) { this.userImage = userImage; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getLbCode() { return lbCode; }
    /**
     * Stores the string as given; nothing here limits it to "1" or "0".
     */
    public void setNotificationStatus(String notificationStatus) { this.notificationStatus = notificationStatus; }
    public void setUpdated_on(String updated_on) { this.updated_on = updated_on; }
    /**
     * Returns the primitive, so a reply without international_user gives false.
     */
    public boolean getInternationalUser() { return internationalUser; }
    public boolean isFirstTimeLogin() { return firstTimeLogin; }
    public String getIsLifeBeeCareNeeded() { return isLifeBeeCareNeeded; }
    public String getWeeklyReportNeeded() { return weeklyReportNeeded; }
}
