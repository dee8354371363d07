package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * One life-tools reminder, stored in the "reminder" table and synced with the server
 * (add_reminder / get_reminders). dateTime is "yyyy-MM-dd HH:mm"; item is the number of times the
 * reminder is given, kept as typed.
 */
@Table(name = "reminder")
public class ReminderModel extends Model {

    /**
     * Server id, "id" in JSON; empty until the server gives one.
     */
    @Expose
    @SerializedName("id")
    @Column
    private String sId;

    @Expose
    @SerializedName("purpose")
    @Column
    private String purpose;

    @Expose
    @SerializedName("date_time")
    @Column
    private String dateTime;

    @Expose
    @SerializedName("item")
    @Column
    private String item;

    public ReminderModel() {
    }

    public String getsId() {
        return sId;
    }

    /**
     * Sets the server id (the JSON "id"), not the local row id.
     */
    public void setId(String id) {
        sId = id;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
