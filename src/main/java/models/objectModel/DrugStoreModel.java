/*
 * A plain data holder that Gson fills from the drug-store JSON by its snake_case keys. Every field
 * is a String and stays null when its key is missing. The setters also let a store be built or
 * edited in code.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A drug store the orders can be sent to, with its contact details and the place it serves.
 */
public class DrugStoreModel {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("contact_person")
    @Expose
    private String contactPerson;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * Kept as text, so a leading zero or a '+' in the number survives.
     */
    @SerializedName("contact_number")
    @Expose
    private String contactNumber;

    @SerializedName("place")
    @Expose
    private String place;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    @Override
    public String toString() {
        // Returns only the name, so an adapter that displays items through toString shows the
        // store names. It returns null when the name was never set.
        return name;
    }
}
