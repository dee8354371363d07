package alarm;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * One alarm LbAlarmManager has set, in the "alarmRegister" table. Its row id is the alarm's
 * PendingIntent request code, so an alarm can be rebuilt and cancelled later; uniqueAlarmId is the
 * unique task id of the reminder (medicine, task, drink or break) the alarm belongs to, and
 * alarmType the kind of reminder ("drugData", "feedData", "d_drinkData" ...).
 */
@Table(name = "alarmRegister")
public class AlarmRegister extends Model {

    @Column
    public String alarmType;

    @Column
    public String uniqueAlarmId;

    public AlarmRegister() {
    }
}
