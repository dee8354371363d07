/*
 * Lets the user pick a start time and a count of one to nine reminders spaced two hours apart,
 * then saves them as today's drink schedule with a single pending alarm. Picking a time runs
 * onTimeSet, which accepts only a later time today, stores it in timedata and the STARTING_
 * fields, and fills the spinner. A spinner choice calls getTimeSlots to build timeSlots. The OK
 * button checks timedata against the break alarm times in AppPrefs, wipes the previous schedule
 * and its alarm, saves DefaultTakeDrinkModel and DefaultDrinkRecordModel rows, and shows the
 * records. idCancel and action_cancel keep the cancel menu item in step with whether records
 * exist.
 */
package rc.lifebee.healthorbits_new;

import adapters.healthorbits.DefaultDrinkRecordAdapter;
import adapters.healthorbits.DefaultHealthOrbitsAdapter;

import alarm.LbAlarmManager;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import models.objectModel.DefaultDrinkRecordModel;
import models.objectModel.DefaultTakeDrinkModel;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;

import utils.AppPrefs;
import utils.DbTables;
import utils.TimeUtils;

public class DefaultTakeADrinkActivity extends BaseActivity implements View.OnClickListener, TimePickerCallback {
    /**
     * Tells onCreateOptionsMenu whether to show the cancel item when the menu is built after
     * loadRecordedSata ran.
     */
    Boolean idCancel = false;
    /**
     * Gap in hours between consecutive slots, added with Calendar.HOUR in getTimeSlots.
     */
    private static final int REPEAT_ON = 2;
    protected Toolbar toolbar;
    protected TextView tvTitle;
    protected TextView tvTitle2;
    protected FrameLayout fragContainer;
    protected Spinner spinrTimes;
    RecyclerView listDefaultTasks;
    DefaultHealthOrbitsAdapter orbitsAdapter;
    protected RelativeLayout lifeLinksContainer;
    protected TextView tvChooseTime;
    protected Button btnOk;
    protected Button btnCancel;
    protected LinearLayout spnrContainer;
    private Calendar myCalendar;
    MenuItem action_cancel;
    /**
     * Today's date in long locale format, fixed when the activity object is created and shown once
     * a schedule exists.
     */
    String date = DateFormat.getDateInstance(DateFormat.LONG).format(new Date());
    /**
     * Holds at most the one chosen start time as HH:mm; cleared on every pick and written to
     * AppPrefs when OK is pressed.
     */
    List<String> timedata = new ArrayList<>();
    int taskMode;
    int taskType;
    /**
     * Hour and minute of the accepted start time, parsed in onTimeSet and used as the first slot
     * in getTimeSlots.
     */
    int STARTING_HOUR;
    int STARTING_MINUTE;
    /**
     * Spinner choices; position p selects p + 1 slots.
     */
    String[] times = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Formatted slot times from the latest getTimeSlots call; null until a spinner selection has
     * happened.
     */
    ArrayList<String> timeSlots;
    protected TextView tvTodaysDate;
    boolean customBerror = false;
    boolean customDerror = false;
    protected TextView tvScheduleTitle;
    TextView tvTime;
    RecyclerView listLatTasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_take_a_drink);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.add_details));
        }
        // Both extras default to 0 when the caller does not supply them.
        taskMode = getIntent().getIntExtra("mode", 0);
        taskType = getIntent().getIntExtra("type", 0);
        initView();

        myCalendar = Calendar.getInstance();

        spinrTimes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                // Position is zero-based while the count is one-based, so the first entry "1"
                // produces one slot.
                getTimeSlots(position + 1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // If any record row already exists, today's date and the saved records are shown on
        // opening.
        DefaultDrinkRecordModel defaultDrinkRecordModel = new Select().from(DefaultDrinkRecordModel.class).executeSingle();
        if (defaultDrinkRecordModel != null) {
            tvTodaysDate.setText(date);
            loadRecordedSata();
        }
    }

    /**
     * Starts a Calendar at today's STARTING_HOUR:STARTING_MINUTE and steps it REPEAT_ON hours per
     * slot; for example a start of 09:30 with count 3 yields slots for 09:30, 11:30 and 13:30.
     * Without a chosen time it only flags the field and leaves timeSlots untouched.
     */
    private void getTimeSlots(int count) {
        if (tvChooseTime.getText().toString().isEmpty()) {
            tvChooseTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
            return;
        }
        timeSlots = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, STARTING_HOUR);
        c.set(Calendar.MINUTE, STARTING_MINUTE);
        for (int i = 0; i < count; i++) {
            timeSlots.add(TimeUtils.getTime(c.getTime()));
            c.add(Calendar.HOUR, REPEAT_ON);
        }
        // A new grid adapter replaces the old one on each selection, so the grid always shows
        // exactly count slots.
        orbitsAdapter = new DefaultHealthOrbitsAdapter(timeSlots);
        listDefaultTasks.setAdapter(orbitsAdapter);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        spinrTimes = (Spinner) findViewById(R.id.spinrTimes);
        spnrContainer = (LinearLayout) findViewById(R.id.spnr_container);
        listDefaultTasks = (RecyclerView) findViewById(R.id.listDefaultTasks);
        listLatTasks = (RecyclerView) findViewById(R.id.listLastTasks);
        // Recorded tasks show as a vertical list, while the upcoming slots use a three-column
        // grid.
        LinearLayoutManager listlayoutManager = new LinearLayoutManager(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        listDefaultTasks.setLayoutManager(gridLayoutManager);
        listLatTasks.setLayoutManager(listlayoutManager);
        fragContainer = (FrameLayout) findViewById(R.id.fragContainer);
        lifeLinksContainer = (RelativeLayout) findViewById(R.id.lifeLinksContainer);
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        tvTodaysDate = (TextView) findViewById(R.id.tvTodaysDate);
        tvScheduleTitle = (TextView) findViewById(R.id.scheduleTitle);
        tvChooseTime = (TextView) findViewById(R.id.tvChooseTime);
        tvChooseTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            DefaultTakeDrinkModel model = new Select().from(DefaultTakeDrinkModel.class).executeSingle();
            DefaultDrinkRecordModel recordModel = new Select().from(DefaultDrinkRecordModel.class).executeSingle();
            List<String> selectedBreakAlarmTime = new ArrayList<>();
            try {
                // Any failure reading the break times is printed and leaves the empty list, which
                // getTimeMatch treats as no clash.
                selectedBreakAlarmTime = AppPrefs.getInstance(this).getSelectedBreakAlarmTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tvChooseTime.getText().toString().isEmpty()) {
                toast("Select Start time!");
                tvChooseTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
                return;
            }
            // A result of 1 means the start time equals a break alarm time, and then nothing is
            // saved.
            if (getTimeMatch(selectedBreakAlarmTime) != 1) {
                if (model != null) {
                    // The existing alarm is cancelled before its table is deleted, and both tables
                    // are cleared so the new schedule replaces the old one.
                    cancelDefaultTakeDrinkAlarm(model);
                    DbTables.deleteTable("d_take_drink");
                }
                if (recordModel != null) {
                    DbTables.deleteTable("d_take_drink_rec");
                }

                // When there are no slots it returns with the old tables already deleted.
                int timeSize = timeSlots.size();
                if (timeSize == 0)
                    return;
                // The chosen start time is saved only once the checks above have passed.
                AppPrefs.getInstance(this).setSelectedDrinkAlarmTime(timedata);

                Calendar calendar = Calendar.getInstance();
                Calendar now = Calendar.getInstance();

                // Saves slots until the first one still ahead of now, which gets the alarm
                int i = 0;
                // Saves each slot already past and the first slot still ahead, and only that last
                // one gets an alarm. For example, with slots 08:00, 10:00 and 12:00 at 11:00, rows
                // for 08:00 (alarmCount -1), 10:00 (0) and 12:00 (1) are saved and only 12:00 is
                // scheduled. If every slot is past, all are saved and none is scheduled.
                do {
                    calendar.setTime(TimeUtils.getDateTime12(TimeUtils.getTodayDate() + " " + timeSlots.get(i)));

                    DefaultTakeDrinkModel drinkModel = new DefaultTakeDrinkModel();
                    drinkModel.setTime(timeSlots.get(i));
                    // Every row repeats the first and last slot and the slot count, so any single
                    // row describes the whole schedule.
                    drinkModel.setStartTime(timeSlots.get(0));
                    drinkModel.setEndTime(timeSlots.get(timeSize - 1));
                    drinkModel.setDate(TimeUtils.getTodayDate());
                    drinkModel.setFrequency(String.valueOf(timeSize));
                    drinkModel.setUniqueTaskId(TimeUtils.getTimeStamp());
                    drinkModel.setdId(TimeUtils.getTimeStamp());
                    drinkModel.setAlarmEnabled(true);
                    // Because i starts at 0, the first saved row gets an alarmCount of -1.
                    drinkModel.setAlarmCount(i - 1);
                    drinkModel.save();

                    if (calendar.after(now)) {
                        new LbAlarmManager(getApplicationContext()).addDefaultTakeADrinkAlarm(drinkModel);
                    } else {
                        i++;
                    }
                } while (calendar.before(now) && i < timeSize);
                // One incomplete "Take Drink" record is written for every slot, including those
                // past now and those not saved as rows above.
                for (int i1 = 0; i1 < timeSlots.size(); i1++) {
                    DefaultDrinkRecordModel creatRecord = new DefaultDrinkRecordModel();
                    creatRecord.setTime(timeSlots.get(i1));
                    creatRecord.setTask("Take Drink");
                    creatRecord.setTaskCompleted(false);
                    creatRecord.save();
                }
                loadRecordedSata();
                tvTodaysDate.setText(date);
            } else {
                Toast.makeText(getApplicationContext(), "Same time is used in another alarm", Toast.LENGTH_LONG).show();
            }
        }
        if (view.getId() == R.id.btnCancel) {
            finish();
        }
        if (view.getId() == R.id.tvChooseTime) {
            // The result arrives through the TimePickerCallback onTimeSet below.
            TimePickerFragmentDialog timePickerFragmentDialog = TimePickerFragmentDialog.newInstance(true);
            timePickerFragmentDialog.show(getSupportFragmentManager(), "TimePickerFragmentDialog");
        }
    }

    @Override
    public void onTimeSet(long timeInMillis, long displayTime) {
        String currentTime = TimeUtils.getTime24(Calendar.getInstance().getTime());
        String userTime = TimeUtils.getTime24(new Date(timeInMillis));
        if (checktimings(currentTime, userTime)) {
            tvChooseTime.setError(null);
            tvChooseTime.setText(TimeUtils.getTime24(new Date(timeInMillis)));
            timedata.clear();
            timedata.add(TimeUtils.getTime24(new Date(timeInMillis)));
            SimpleDateFormat sdfh = new SimpleDateFormat("HH");
            SimpleDateFormat sdfm = new SimpleDateFormat("mm");
            // Hour and minute are formatted from the picked instant in the default time zone,
            // matching the getTime24 text shown above.
            STARTING_HOUR = Integer.parseInt(sdfh.format(timeInMillis));
            STARTING_MINUTE = Integer.parseInt(sdfm.format(timeInMillis));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, times);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The spinner gets its adapter only after a valid time, so slot counts cannot be
            // chosen before a start time exists.
            spinrTimes.setAdapter(adapter);
        } else {
            tvChooseTime.setText("");
            timedata.clear();
            toast("you can't choose a past hour");
        }
    }

    /**
     * Reports 1 when any chosen time in timedata equals any of the break times, else 0. An empty
     * break list always gives 0.
     */
    public int getTimeMatch(List<String> selectedBreakAlarmTime) {
        boolean matchFound = false;
        if (selectedBreakAlarmTime.size() != 0) {
            for (int i = 0; i < timedata.size(); i++) {
                if (selectedBreakAlarmTime.contains(timedata.get(i))) {
                    matchFound = true;
                }
            }
        }
        return matchFound ? 1 : 0;
    }

    private void cancelDefaultTakeDrinkAlarm(DefaultTakeDrinkModel model) {
        LbAlarmManager alarmManager = new LbAlarmManager(this);
        alarmManager.cancelDefaultTakeDrinkAlarm(model);
    }

    /**
     * Loads every record row into listLatTasks and sets idCancel from whether any exist. When the
     * menu is not built yet, the item's visibility is applied by a callback posted with a 2000 ms
     * delay.
     */
    private void loadRecordedSata() {
        List<DefaultDrinkRecordModel> recordModels = new Select().from(DefaultDrinkRecordModel.class).execute();
        DefaultDrinkRecordAdapter recordAdapter = new DefaultDrinkRecordAdapter(getApplicationContext(), recordModels);
        listLatTasks.setAdapter(recordAdapter);
        if (recordModels.size() != 0) {
            idCancel = true;
            if (action_cancel != null) {
                action_cancel.setVisible(true);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        action_cancel.setVisible(true);
                    }
                }, 2000);
            }
        } else {
            idCancel = false;
            if (action_cancel != null) {
                action_cancel.setVisible(false);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        action_cancel.setVisible(false);
                    }
                }, 2000);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cancel_alarm, menu);
        // Kept in a field so loadRecordedSata and cancelAlarm can toggle the item later.
        action_cancel = menu.findItem(R.id.action_cancel);
        if (idCancel) {
            action_cancel.setVisible(true);
        } else {
            action_cancel.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel:
                // Only shows the confirmation; the deletion itself happens in that dialog's
                // positive button.
                cancelAlarm();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void cancelAlarm() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.cancel_alarm));
        dialogBuilder.setMessage(R.string.cancel_alarm_message);
        // A null listener lets No just close the dialog and change nothing.
        dialogBuilder.setNegativeButton(getString(R.string.no), null);
        dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes repeats the wipe done before saving a schedule, then resets the screen to
                // its empty state: item hidden, list cleared and date shown as "---".
                DefaultTakeDrinkModel model = new Select().from(DefaultTakeDrinkModel.class).executeSingle();
                DefaultDrinkRecordModel recordModel = new Select().from(DefaultDrinkRecordModel.class).executeSingle();
                if (model != null) {
                    cancelDefaultTakeDrinkAlarm(model);
                    DbTables.deleteTable("d_take_drink");
                }
                if (recordModel != null) {
                    DbTables.deleteTable("d_take_drink_rec");
                }
                action_cancel.setVisible(false);
                listLatTasks.setAdapter(null);
                tvTodaysDate.setText("---");
            }
        });
        dialogBuilder.show();
    }

    /**
     * Parses both HH:mm strings and returns true only when currentTime is strictly before
     * userTime; a parse failure is printed and gives false.
     */
    private boolean checktimings(String currentTime, String userTime) {
        String time1 = currentTime;
        String time2 = userTime;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        boolean compare = false;
        try {
            java.util.Date date1 = sdf.parse(time1);
            java.util.Date date2 = sdf.parse(time2);
            boolean before = date1.before(date2);
            if (before == true) {
                compare = true;
            } else {
                compare = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compare;
    }
}
