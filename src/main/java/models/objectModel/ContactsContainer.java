/*
 * One group of contacts decoded by Gson: a contact_type code with its list under contents. Missing
 * keys leave the type at 0 and the list null.
 */
package models.objectModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactsContainer {

    @SerializedName("contact_type")
    int contactType;
    @SerializedName("contents")
    List<ContactsModel> contactsModels;

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public List<ContactsModel> getContactsModels() {
        return contactsModels;
    }

    public void setContactsModels(List<ContactsModel> contactsModels) {
        this.contactsModels = contactsModels;
    }
}
