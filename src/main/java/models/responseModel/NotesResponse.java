/*
 * Adds to the base status and message a NotesModel list read from the JSON key "data". The list is
 * reached through getNotesModels and setNotesModels rather than getData.
 */
package models.responseModel;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.NotesModel;

public class NotesResponse extends BaseResponse {

    public NotesResponse(String status, String message) {
        super(status, message);
    }

    List<NotesModel> data = new ArrayList<>();

    public List<NotesModel> getNotesModels() {
        return data;
    }

    public void setNotesModels(List<NotesModel> data) {
        this.data = data;
    }

}
