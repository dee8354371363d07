/*
 * Holds a reply's list of ReminderModel items, which starts empty; the getter and setter hand out
 * and replace that same list reference without copying.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.ReminderModel;

public class ReminderResponse extends BaseResponse {
    List<ReminderModel> data = new ArrayList<>();
    public ReminderResponse(String status, String message) {
        super(status, message);
    }

    public List<ReminderModel> getNotesModels() {
        return data;
    }

    public void setNotesModels(List<ReminderModel> notesModels) {
        this.data = notesModels;
    }
}
