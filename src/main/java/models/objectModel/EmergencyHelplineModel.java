/*
 * A Gson-filled holder for one helpline. The id has no setter, so it comes only from JSON, while
 * the name and phone number can be changed.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One emergency helpline (police, ambulance, SOS ...) from the emergency_helpline list.
 */
public class EmergencyHelplineModel {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Kept as a String, so a number with a leading zero is kept exactly as sent.
     */
    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;

    public String getId() {
        return id;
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
}
