/*
 * Holds a reply's list of ScheduleModel items, which starts empty; the getter and setter hand out
 * and replace that same list reference without copying.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.ScheduleModel;

public class ScheduleResponse extends BaseResponse {
    List<ScheduleModel> data = new ArrayList<>();
    public ScheduleResponse(String status, String message) {
        super(status, message);
    }

    public List<ScheduleModel> getNotesModels() {
        return data;
    }

    public void setNotesModels(List<ScheduleModel> notesModels) {
        this.data = notesModels;
    }
}
