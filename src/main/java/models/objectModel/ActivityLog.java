/*
 * Stores one activity period as a row of the activityLog table and maps it to JSON with
 * active_from, active_to and active_duration keys. sendStatus is a column only; having no @Expose,
 * it stays out of JSON whenever Gson is built to honour @Expose alone.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "activityLog")
public class ActivityLog extends Model {
    /**
     * Column names are public constants, so queries can name the columns without repeating the
     * strings.
     */
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String DURATION = "duration";
    public static final String SEND_STATUS = "sendStatus";
    @Expose
    @SerializedName("active_from")
    @Column(name = START_DATE)
    String startDate;
    @Expose
    @SerializedName("active_to")
    @Column(name = END_DATE)
    String endDate;
    @Expose
    @SerializedName("active_duration")
    @Column(name = DURATION)
    float duration;
    /**
     * Starts at 0 when not set.
     */
    @Column(name = SEND_STATUS)
    int sendStatus;

    public ActivityLog() {
        super();
    }

    /**
     * Opens a period with only its start; the end stays null and the duration 0 until they are
     * set.
     */
    public ActivityLog(String startDate) {
        super();
        this.startDate = startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }
}
