/*
 * Holds one support contact as Gson fills it from JSON, with each field bound to the key of the
 * same name. It has no setters, so its values come only from that parsing, and a key missing from
 * the reply leaves the matching getter returning null.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vaccination support contact (centre or helpline) with its phone, e-mail and address.
 */
public class ActiveSupport {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("address")
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
