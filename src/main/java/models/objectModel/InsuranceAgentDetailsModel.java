/*
 * A read-only holder that Gson fills from one agent object in a category's agents list. Every
 * field is a String with a getter only.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One insurance agent of the insurance desk: the policies sold, contact person and address.
 */
public class InsuranceAgentDetailsModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("policy_names")
    @Expose
    private String policyNames;
    @SerializedName("contact_name")
    @Expose
    private String contactName;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("place")
    @Expose
    private String place;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * Kept as text, so a code with a leading zero, such as 01234, is not changed.
     */
    @SerializedName("zipcode")
    @Expose
    private String zipcode;
    /**
     * Starts as an empty string, so getEmail is non-null when the key is missing, unlike the other
     * fields. An explicit JSON null still replaces it with null.
     */
    @SerializedName("email")
    @Expose
    private String email = "";
    @SerializedName("phone")
    @Expose
    private String phone;

    public String getId() {
        return id;
    }

    public String getPolicyNames() {
        return policyNames;
    }

    public String getContactName() {
        return contactName;
    }

    public String getAddress() {
        return address;
    }

    public String getPlace() {
        return place;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
