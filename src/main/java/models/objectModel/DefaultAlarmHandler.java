/*
 * Holds an alarm id and a time string, with only time mapped to the JSON key "time".
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.annotation.Column;

public class DefaultAlarmHandler {
    @Column
    private String dId;

    @Expose
    @SerializedName("time")
    @Column
    protected String time;

}
