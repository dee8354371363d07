/*
 * Response model that adds a ContactsModel list to BaseResponse; the unannotated field named data
 * maps from a JSON key "data".
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.ContactsModel;

public class ContactsResponse extends BaseResponse {
    List<ContactsModel> data=new ArrayList<>();

    public ContactsResponse(String s, String s1) {
        super(s, s1);
    }

    public List<ContactsModel> getData() {
        return data;
    }

    public void setData(List<ContactsModel> data) {
        this.data = data;
    }
}
