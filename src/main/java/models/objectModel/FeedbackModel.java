package models.objectModel;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * A repeating task of the feedback loop, stored locally in the "FeedBack" table. Between startDate
 * and endDate it is reminded every timeInterval hours (frequencyType 0) or minutes (frequencyType
 * 1) from startTime to endTime, at most frequency times a day; frequencyCount holds the reminders
 * left for the day. score is the running answer history ("1+0+1"), skipCount the reminders given
 * since the last "completed" answer. With smsEnabled, phoneNumber (and alternateNumber) are told
 * by SMS when the task keeps being skipped.
 */
@Table(name = "FeedBack")
public class FeedbackModel extends Model {

    @Column
    public String taskName;
    @Column
    public int frequency;
    @Column
    public int frequencyCount;
    @Column
    public int frequencyType;
    @Column
    public int timeInterval;
    @Column
    public String startTime;
    @Column
    public String endTime;
    @Column
    public String startDate;
    @Column
    public String endDate;
    @Column
    public String uniqueTaskId;
    @Column
    public boolean isAlarmEnabled;
    @Column
    public boolean isSmsEnabled;
    @Column
    public String phoneNumber;
    @Column
    public String alternateNumber;
    @Column
    public String score;
    @Column
    public int skipCount;
    /**
     * The day (yyyy-MM-dd) frequencyCount was last refilled, so it is refilled once a day.
     */
    @Column
    public String remindedOn;

    public FeedbackModel() {
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getFrequencyCount() {
        return frequencyCount;
    }

    public void setFrequencyCount(int frequencyCount) {
        this.frequencyCount = frequencyCount;
    }

    public int getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(int frequencyType) {
        this.frequencyType = frequencyType;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUniqueTaskId() {
        return uniqueTaskId;
    }

    public void setUniqueTaskId(String uniqueTaskId) {
        this.uniqueTaskId = uniqueTaskId;
    }

    public boolean isAlarmEnabled() {
        return isAlarmEnabled;
    }

    public void setAlarmEnabled(boolean alarmEnabled) {
        isAlarmEnabled = alarmEnabled;
    }

    public boolean isSmsEnabled() {
        return isSmsEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        isSmsEnabled = smsEnabled;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAlternateNumber() {
        return alternateNumber;
    }

    public void setAlternateNumber(String alternateNumber) {
        this.alternateNumber = alternateNumber;
    }

    public String getScore() {
        return score;
    }

    public int getSkipCount() {
        return skipCount;
    }
}
