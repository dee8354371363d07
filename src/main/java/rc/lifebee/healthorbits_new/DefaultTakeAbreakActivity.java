/*
 * Sets up a default set of break reminders. The user first picks a start time, which must be later
 * than now; only then does the spinner offer 1 to 9 reminders per day, and each choice rebuilds a
 * grid of slot times counted from that start. Pressing OK refuses a start time that equals the
 * stored drink alarm time; otherwise it replaces the stored break schedule and its record rows,
 * schedules an alarm and refreshes the record list. The picker, the spinner and the OK handler
 * share state: the start hour and minute, the slot list and the single-entry timedata list.
 */
package rc.lifebee.healthorbits_new;

import adapters.healthorbits.DefaultBreakRecordAdapter;
import adapters.healthorbits.DefaultTakeBreakAdapter;

import alarm.LbAlarmManager;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import androidx.core.content.ContextCompat;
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

import models.objectModel.DefaultBreakRecordModel;
import models.objectModel.DefaultTakeBreakModel;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;

import utils.AppPrefs;
import utils.DbTables;
import utils.TimeUtils;
import utils.views.DividerItemDecoration;

public class DefaultTakeAbreakActivity extends BaseActivity implements View.OnClickListener, TimePickerCallback
{

    private static final String TAG = "DefaultTakeADrinkActivi";
    /**
     * Adapter for the grid of planned slot times; a new one is made every time the reminder count
     * changes.
     */
    DefaultTakeBreakAdapter orbitsAdapter;
    protected Toolbar toolbar;
    protected TextView tvTitle;
    protected Spinner spinrTimes;
    protected LinearLayout spnrContainer;
    protected FrameLayout fragContainer;
    protected RelativeLayout lifeLinksContainer;
    protected Button btnCancel;
    protected Button btnOk;
    protected TextView tvTitle2;
    RecyclerView listDefaultTasks;
    RecyclerView listLatTasks;
    protected TextView tvTodaysDate;
    protected LinearLayout timeContainer;
    protected TextView tvScheduleTitle;
    protected TextView tvChooseTime;

    /**
     * Holds the start time in HH:mm form. onTimeSet clears it and then adds exactly one entry, or
     * leaves it empty when the pick is refused. It is compared against the drink alarm times and
     * written as the break alarm time.
     */
    List<String> timedata = new ArrayList<>();
    /**
     * Hour (0-23) and minute of the accepted start time, parsed in onTimeSet from the picker's
     * millisecond value; getTimeSlots counts from these.
     */
    int STARTING_HOUR;
    int STARTING_MINUTE;
    /**
     * Slot times for today in spacing order; stays null until the spinner first reports a
     * selection.
     */
    ArrayList<String> timeSlots;
    int taskMode, taskType;


    /**
     * Spinner entries: the entry at position p means p + 1 reminders per day.
     */
    String[] times = {"1", "2", "3", "4", "5","6","7","8","9"};
    private static final int REPEAT_ON = 2;

    /**
     * Long-style date taken when the activity object is built; it is shown as today's date
     * whenever a schedule is on screen.
     */
    String date = DateFormat.getDateInstance(DateFormat.LONG).format(new Date());

    /**
     * Rebuilds the slot list and grid for the given count, or only flags the time field when no
     * start time has been chosen. Example: a start of 22:00 with 3 per day gives 22:00, 00:00 and
     * 02:00, because adding hours rolls the calendar past midnight while only the time part is
     * kept.
     */
    private void getTimeSlots(int timesPerDay)
    {

        if(tvChooseTime.getText().toString().isEmpty())
        {
            tvChooseTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
            return;
        }

        timeSlots = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, STARTING_HOUR);
        calendar.set(Calendar.MINUTE, STARTING_MINUTE);

        // Slots are two hours apart, starting at the chosen time
        for (int i = 0; i < timesPerDay; i++)
        {
            timeSlots.add(TimeUtils.getTime(calendar.getTime()));
            calendar.add(Calendar.HOUR,2);
        }

        orbitsAdapter = new DefaultTakeBreakAdapter(timeSlots);
        listDefaultTasks.setAdapter(orbitsAdapter);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_take_a_drink);


        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.add_details));
        }

        // Both extras default to 0 when absent; HealthOrbitsActivity sends type 2 and mode 0.
        taskMode = getIntent().getIntExtra("mode", 0);
        taskType = getIntent().getIntExtra("type", 0);

        initView();

        spinrTimes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The spinner's first child is the view showing the current selection; it is
                // recolored white on each selection.
                TextView selectedText = (TextView) adapterView.getChildAt(0);
                selectedText.setTextColor(Color.WHITE);

                // Positions start at 0, so one is added to get the number of reminders per day.
                getTimeSlots(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        // A saved record row means a schedule exists, so the date and the record list are restored
        // when the screen opens.
        DefaultBreakRecordModel tasks = new Select().
                from(DefaultBreakRecordModel.class).executeSingle();

        if (tasks!=null)
        {
            tvTodaysDate.setText(date);
            loadRecordedSata();
        }

    }

    private void initView()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        spinrTimes = (Spinner) findViewById(R.id.spinrTimes);
        spnrContainer = (LinearLayout) findViewById(R.id.spnr_container);
        listDefaultTasks = findViewById(R.id.listDefaultTasks);
        listLatTasks = findViewById(R.id.listLastTasks);

        LinearLayoutManager myLayoutManager = new LinearLayoutManager(DefaultTakeAbreakActivity.this);

        // Slot times show in three columns with dividers, while the record rows use a plain
        // vertical list.
        listDefaultTasks.setLayoutManager(new GridLayoutManager(getApplicationContext(),3));
        DividerItemDecoration itemDecor = new DividerItemDecoration(
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        listDefaultTasks.addItemDecoration(itemDecor);

        listLatTasks.setLayoutManager(myLayoutManager);



        fragContainer = (FrameLayout) findViewById(R.id.fragContainer);
        lifeLinksContainer = (RelativeLayout) findViewById(R.id.lifeLinksContainer);
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        tvTodaysDate = findViewById(R.id.tvTodaysDate);
        tvScheduleTitle = findViewById(R.id.scheduleTitle);

        tvChooseTime = findViewById(R.id.tvChooseTime);
        tvChooseTime.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnOk)
        {

            List<String> slistDrinkTime = new ArrayList<>();
            try
            {
                // If reading the drink alarm times throws, the empty list stays in place and
                // getTimeMatch then reports no match.
                slistDrinkTime = AppPrefs.getInstance(this).getSelectedDrinkAlarmTime();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }



            if (tvChooseTime.getText().toString().isEmpty())
            {
                toast("Select Start time!");
                tvChooseTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
            }
            else
            {
                // Only a result of 1 (the start time equals a drink alarm time) blocks the
                // rebuild; any other value replaces the schedule.
                if (getTimeMatch(slistDrinkTime) != 1)
                {

                    int i = 0;
                    Calendar c = Calendar.getInstance();
                    Calendar dc = Calendar.getInstance();

                    // Any previous schedule is removed first. Its alarm is cancelled before its
                    // table is emptied, because the cancel call is given the stored row.
                    DefaultTakeBreakModel existing = new Select().
                            from(DefaultTakeBreakModel.class).executeSingle();

                    DefaultBreakRecordModel existingRecord = new Select().
                            from(DefaultBreakRecordModel.class).executeSingle();


                    if (existing != null)
                    {
                        Log.d(TAG, "onClick: main deleted");
                        cancelDefaultTakeDrinkAlarm(existing);
                        DbTables.deleteTable("d_take_break");
                    }

                    if (existingRecord != null)
                    {
                        DbTables.deleteTable("d_take_break_rec");
                    }

                    // A zero count means there are no slots, so nothing new is saved after the old
                    // data has been cleared.
                    int intakesPerDay = timeSlots.size();

                    if (intakesPerDay == 0)
                    {
                        return;
                    }
                    // The picked start time is saved only once the checks above have passed.
                    AppPrefs.getInstance(DefaultTakeAbreakActivity.this).setSelectedBreakAlarmTime(timedata);

                    // Walks the slots from the first, saving one model per slot until it reaches a
                    // slot later than now. That slot gets an alarm, and the loop ends because its
                    // time is no longer before now; earlier slots are saved without alarms.
                    // Example: with slots 08:00, 10:00 and 12:00 at 09:15, it saves 08:00 and
                    // 10:00 and schedules only 10:00. If every slot is past, all are saved and
                    // none is scheduled.
                    do {
                        // Each slot string is joined with today's date and parsed back into a full
                        // date-time so it can be compared with now (dc).
                        c.setTime(TimeUtils.getDateTime12(TimeUtils.getTodayDate() + " " + timeSlots.get(i)));

                        DefaultTakeBreakModel breakModel = new DefaultTakeBreakModel();
                        breakModel.setTime(timeSlots.get(i));
                        // Every row carries the first and last slots as the schedule's start and
                        // end, and the slot count as its frequency.
                        breakModel.setStartTime(timeSlots.get(0));
                        breakModel.setEndTime(timeSlots.get(intakesPerDay - 1));
                        breakModel.setDate(TimeUtils.getTodayDate());
                        breakModel.setFrequency(String.valueOf(intakesPerDay));
                        breakModel.setUniqueTaskId(TimeUtils.getTimeStamp());
                        breakModel.setdId(TimeUtils.getTimeStamp());
                        breakModel.setAlarmEnabled(true);
                        // The alarm count is one less than the slot index, so the first slot saves
                        // -1.
                        breakModel.setAlarmCount(i - 1);
                        breakModel.save();

                        if (c.after(dc))
                        {
                            new LbAlarmManager(getApplicationContext()).addDefaultTakeABreakAlarm(breakModel);
                        }
                        else
                        {
                            i++;
                        }

                    } while (c.before(dc)&&i<intakesPerDay);

                    // Unlike the alarm loop, this makes a record row for every slot, each marked
                    // not completed; these rows are what the record list shows.
                    for (int x = 0; x < timeSlots.size(); x++)
                    {

                        DefaultBreakRecordModel takeBreakRec = new DefaultBreakRecordModel();
                        takeBreakRec.setTime(timeSlots.get(x));
                        takeBreakRec.setTask("Take Break");
                        takeBreakRec.setTaskCompleted(false);
                        takeBreakRec.save();

                    }
                    loadRecordedSata();

                    tvTodaysDate.setText(date);

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Same time is used in another alarm", Toast.LENGTH_LONG).show();
                }
            }
        }

        if (v.getId() == R.id.btnCancel)
        {
            finish();
        }

        // Tapping the time field opens the picker; the chosen time arrives in onTimeSet.
        if (v.getId() == R.id.tvChooseTime)
        {
            TimePickerFragmentDialog fragment = TimePickerFragmentDialog.newInstance(true);
            fragment.show(getSupportFragmentManager(), "");
        }

    }


    /**
     * Accepts the picked time only when it is strictly later than the current time of day. It then
     * fills the time field and timedata and fills the count spinner, which leads to getTimeSlots.
     * A refused pick clears the field and timedata, so a later OK press stops at the empty-field
     * check.
     */
    @Override
    public void onTimeSet(long l, long l1)
    {
        String systemCurrentTime = TimeUtils.getTime24(Calendar.getInstance().getTime());
        Date date = new Date(l);

        if (checktimings(systemCurrentTime, TimeUtils.getTime24(date)))
        {
            tvChooseTime.setError(null);
            tvChooseTime.setText(TimeUtils.getTime24(date));
            Log.e("TimeUtils.break",TimeUtils.getTime24(date));
            timedata.clear();
            timedata.add(TimeUtils.getTime24(date));
            // Hour and minute are read from the raw millisecond value with separate HH and mm
            // formats in the default time zone.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("HH");
            SimpleDateFormat sdf = new SimpleDateFormat("mm");

            STARTING_HOUR = Integer.parseInt(simpleDateformat.format(l));
            STARTING_MINUTE = Integer.parseInt(sdf.format(l));

            // The adapter is set only here, so the spinner offers counts only after a valid start
            // time exists.
            ArrayAdapter<String> langArr = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, times);

            langArr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinrTimes.setAdapter(langArr);
        }
        else
        {
            tvChooseTime.setText("");
            timedata.clear();
            toast("you can't choose a past hour");
        }

    }


    /**
     * Passes the stored break model to LbAlarmManager so that its scheduled break alarm is
     * cancelled.
     */
    private void cancelDefaultTakeDrinkAlarm(DefaultTakeBreakModel model)
    {
        LbAlarmManager alarmManager = new LbAlarmManager(this);
        alarmManager.cancelDefaultTakeBreakAlarm(model);

    }

    /**
     * Shows every stored record row in the lower list, with a new adapter each time.
     */
    private void loadRecordedSata()
    {

        List<DefaultBreakRecordModel> recordedBreak = new Select().
                from(DefaultBreakRecordModel.class).
                execute();

        DefaultBreakRecordAdapter brkRecAdapter = new DefaultBreakRecordAdapter(getApplicationContext(), recordedBreak);
        listLatTasks.setAdapter(brkRecAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cancel_alarm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both handled items still go on to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_cancel:
                cancelAlarm();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation first. Yes cancels the alarm, empties both break tables, clears the
     * record list and shows "---" for the date; No only closes the dialog.
     */
    private void cancelAlarm()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getString(R.string.cancel_alarm));
        alertDialogBuilder.setMessage(R.string.cancel_alarm_message);

        alertDialogBuilder.setNegativeButton(getString(R.string.no), null);
        alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                DefaultTakeBreakModel existing = new Select().
                        from(DefaultTakeBreakModel.class).executeSingle();

                DefaultBreakRecordModel existingRecord = new Select().
                        from(DefaultBreakRecordModel.class).executeSingle();

                if (existing != null)
                {
                    Log.d(TAG, "onClick: main deleted");
                    cancelDefaultTakeDrinkAlarm(existing);
                    DbTables.deleteTable("d_take_break");
                }

                if (existingRecord != null)
                {
                    Log.d(TAG, "onClick: sub deleted");
                    DbTables.deleteTable("d_take_break_rec");
                }

                listLatTasks.setAdapter(null);
                tvTodaysDate.setText("---");

            }
        });
        alertDialogBuilder.show();
    }


    /**
     * Reports 1 when any start time in timedata equals any of the stored drink alarm times, else 0.
     * An empty drink list or an empty timedata gives 0.
     */
    public int getTimeMatch(List<String> alarmTime)
    {
        int b = 0;
        int a = 0;
        if(alarmTime.size()!=a) {

            for (int j = 0; j < timedata.size(); j++) {

                if (alarmTime.contains(timedata.get(j))) {
                    b = 1;
                }

            }
        }
        return b;
    }


    /**
     * Parses both HH:mm strings onto the same base day and returns true only when the first is
     * strictly earlier; equal times or a parse failure give false. Example: at 14:05, a pick of
     * 14:05 is refused and 14:06 is accepted.
     */
    private boolean checktimings(String startTime, String endTime)
    {
        boolean status;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try
        {
            status = sdf.parse(startTime).before(sdf.parse(endTime));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            status = false;
        }
        return status;
    }

}
