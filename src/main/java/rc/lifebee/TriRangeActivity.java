/*
 * Collects one time-in-range result from the user and saves it to the server under test id "1". On
 * start, two independent requests fill a spinner of test names and a spinner of timing slots. Date
 * and time pickers write their picks both to the visible text views and to the fields date and
 * time. On OK, saveDatas checks the network and the three inputs, then sends the date text plus
 * the time, the result text and the one-based timing position. A successful save hands off to
 * TimeRangeActivityList and closes this screen. The test-name and timing responses arrive in
 * either order and both append ids into scoreCategory.
 */
package rc.lifebee;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import api.Api;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import models.responseModel.BaseResponse;
import models.responseModel.DatumGetTimeRange;
import models.responseModel.GetTimeInTimeRange;

import rc.lifebee.activeandroid.Cache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;

public class TriRangeActivity extends BaseActivity implements Api.ApiResponseModified, View.OnClickListener
{
    Button             add, cancel;
    protected TextView tvTime;
    protected Spinner  spinnerTest;
    protected Spinner  spinnerTestData;
    String             testId;
    String             testName;
    protected TextView dateTime;
    protected TextView testResult;
    /**
     * Picker defaults. mHour and mMinute are set only when the date dialog is opened, so picking a
     * time first starts the time dialog at their int default of 0:00.
     */
    private int mYear, mMonth, mDay;
    private int mHour, mMinute;
    /**
     * Picked date as year-month-day without zero padding, for example month 3, day 7 gives
     * "…-3-7". It is passed to the list screen as "newDate".
     */
    String date;
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    Calendar            currentDate;

    public List<DatumGetTimeRange> timeInRangeTestsList;
    public List<GetTimeInTimeRange> timeInRangeTestsListData;

    String newDate = null;
    String newTime;
    static String mdate;
    String testResultUser = null;
    public List<String> scoreCategory = new ArrayList<>();
    public List<String> scoreCategoryData = new ArrayList<>();

    /**
     * time holds "H:M:00" from the time picker. totalTime is the displayed date text, a space and
     * time.
     */
    String  time, totalTime, month_s, day_s;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tri_range);
        Toolbar toolbar = findViewById(R.id.toolbar);
        dateTime = findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvTime);
        add = findViewById(R.id.btnOk);
        cancel = findViewById(R.id.btnCancel);
        spinnerTest = findViewById(R.id.etTestName);
        spinnerTestData = findViewById(R.id.timeInRangeText);
        testResult = findViewById(R.id.testResult);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.time_in_range));

        currentDate = Calendar.getInstance();

        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DAY_OF_MONTH));

        // Both requests run asynchronously, so either spinner may be filled first.
        getTimingInRange();

        getTimeRangeCateogry();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDatas();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens HomeLabsHomeActivity without finishing this screen.
                Intent i = new Intent(TriRangeActivity.this, HomeLabsHomeActivity.class);
                startActivity(i);
            }
        });
        dateTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {


                // The date dialog opens on today.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(TriRangeActivity.this,

                        new DatePickerDialog.OnDateSetListener() {




                            @Override

                            public void onDateSet(DatePicker view, int year,



                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence +1. Day 7 with monthOfYear 2
                                // shows "7-3-year" while date stores "year-3-7". The shown form is
                                // what saveDatas sends.
                                dateTime.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                date = String.valueOf(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                newDate = dateTime.getText().toString();
                            }

                        }, mYear, mMonth, mDay);
                // Future days cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                datePickerDialog.show();
                // Captures the current hour and minute as the defaults for the next time dialog.
                final Calendar cal = Calendar.getInstance();
                mHour = cal.get(Calendar.HOUR_OF_DAY);
                mMinute = cal.get(Calendar.MINUTE);
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final true selects 24-hour mode.
                new TimePickerDialog(TriRangeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Parts are not zero-padded: 9:05 is shown as "9:5" and stored as
                        // "9:5:00".
                        tvTime.setText(hourOfDay + ":" + minute);
                        time= String.valueOf(hourOfDay + ":" + minute + ":00");
                        newTime=tvTime.getText().toString();

                        }

                },mHour,mMinute,true).show();
            }
        });
    }

    /**
     * Returns silently when offline. On a non-empty list it fills spinnerTest with test names and
     * appends the ids to scoreCategory. It stores the first entry's name as testName, both in the
     * field and in AppPrefs. The testId field gets the list's string form, for example "[1, 2]";
     * saveDatas uses its own local testId instead.
     */
    public void getTimeRangeCateogry() {
        if (!NetWorkUtils.getInstance(Cache.getContext()).isNetworkAvailable()) {

            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("auth_key", AppPrefs.getInstance(Cache.getContext()).getAuthKey());
        Api.getInstance().getApiMethods().getDataTimeRange(hashMap).enqueue(new Callback<DatumGetTimeRange.GetTimeInRangeTests>()
        {
            @Override
            public void onResponse(Call<DatumGetTimeRange.GetTimeInRangeTests> call, Response<DatumGetTimeRange.GetTimeInRangeTests> response) {
                dismissProgressDialog();
                DatumGetTimeRange.GetTimeInRangeTests timeInRangeModel = response.body();

                // isSuccessful is checked first, so getData is reached only on a successful
                // response.
                if (response.isSuccessful() && timeInRangeModel.getData() != null) {
                    timeInRangeTestsList = timeInRangeModel.getData();
                    List<String> quizeList = new ArrayList<>();
                    if (timeInRangeTestsList.size() > 0)
                    {
                        for (int i = 0; i < timeInRangeTestsList.size(); i++)
                        {
                            quizeList.add(timeInRangeTestsList.get(i).getTestName());
                            scoreCategory.add(timeInRangeTestsList.get(i).getId());
                        }
                        Log.d("checklistvalueTRi11212","qqqqq"+testName);
                        spinnerTest.setAdapter(new ArrayAdapter<String>(TriRangeActivity.this, android.R.layout.simple_spinner_dropdown_item, quizeList));
                        testId = String.valueOf(scoreCategory);
                        // Always the first entry's name, whatever the spinner later shows.
                        // moveToNext passes it on as "message_key".
                        testName = timeInRangeTestsList.get(0).getTestName();
                        AppPrefs.getInstance(Cache.getContext()).setTestName(testName);
                        Log.d("checklistvalueTRi","qqqqq"+testName);
                    }
                }
            }

            @Override
            public void onFailure(Call<DatumGetTimeRange.GetTimeInRangeTests> call, Throwable t) {

            }
        });
    }
    /**
     * Fills spinnerTestData with timing names in server order. saveDatas later sends the selected
     * position in this list plus one, so the order here decides which timing is saved.
     */
    public void getTimingInRange() {
        if (!NetWorkUtils.getInstance(Cache.getContext()).isNetworkAvailable()) {
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("auth_key", AppPrefs.getInstance(Cache.getContext()).getAuthKey());
        Api.getInstance().getApiMethods().getTimeInRange(hashMap).enqueue(new Callback<GetTimeInTimeRange.GetTimeInTimeRangeData>()
        {
            @Override
            public void onResponse(Call<GetTimeInTimeRange.GetTimeInTimeRangeData> call, Response<GetTimeInTimeRange.GetTimeInTimeRangeData> response) {

                dismissProgressDialog();
                GetTimeInTimeRange.GetTimeInTimeRangeData timeInRangeModel = response.body();

                if (response.isSuccessful() && timeInRangeModel.getData() != null) {
                    timeInRangeTestsListData = timeInRangeModel.getData();
                    List<String> quizeList = new ArrayList<>();
                    if (timeInRangeTestsListData.size() > 0)
                    {
                        for (int i = 0; i < timeInRangeTestsListData.size(); i++)
                        {
                            quizeList.add(timeInRangeTestsListData.get(i).getName());
                            // These timing ids go into the same scoreCategory list as the test
                            // ids.
                            scoreCategory.add(timeInRangeTestsListData.get(i).getId());
                        }
                        Log.d("checklistvalueTRi112124565","qqqqq"+quizeList);
                        spinnerTestData.setAdapter(new ArrayAdapter<String>
                                (TriRangeActivity.this, android.R.layout.simple_spinner_dropdown_item, quizeList));
                        testId = String.valueOf(scoreCategoryData);

                        Log.d("checklistvalueTRinew","qqqqq"+testName);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTimeInTimeRange.GetTimeInTimeRangeData> call, Throwable t) {

            }
        });
    }

    /**
     * Left empty; the buttons and text views use their own listeners set in onCreate.
     */
    @Override
    public void onClick(View v)
    {

    }

    /**
     * Reads the spinner position before the network check. When offline it shows a toast and
     * stops. Otherwise it checks that the date, time and result are not empty, in that order; each
     * failure returns before any request is sent. Timing position 2 is sent as "3".
     */
    private void saveDatas()
    {
        String authKey =AppPrefs.getInstance(Cache.getContext()).getAuthKey();

        HashMap<String, String> hashMap = new HashMap<>();
        // the server expects the selected timing as a one-based position
        int zeroindex=spinnerTestData.getSelectedItemPosition();
        // This local shadows the testId field.
        int testId=zeroindex+1;
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable())
        {
            toast(getString(R.string.no_data_connection));
            return;
        }

            testResultUser = testResult.getText().toString();
            // Built before validation, so it may hold a partial value that is then discarded by an
            // early return. With date "7-3-year" and time "9:5:00" it is "7-3-year 9:5:00".
            totalTime = dateTime.getText().toString() + " " + time ;
            Log.d("checkvalues","ultrsoundchecknjnnjnjn"+zeroindex);
        if (dateTime.getText().toString().isEmpty())
        {

            Toast.makeText(getApplicationContext(), getString(R.string.cannot_be_empty_new), Toast.LENGTH_LONG).show();
            return;
        }
        if (tvTime.getText().toString().isEmpty())
        {
            Toast.makeText(getApplicationContext(), getString(R.string.cannot_be_empty_new), Toast.LENGTH_LONG).show();
            return;

        }

        if (testResult.getText().toString().isEmpty())
        {
            // The result label is formatted into the message and shown as an inline error on the
            // field, unlike the toasts above.
            testResult.setError(String.format(getString(R.string.cannot_be_empty_new), getString(R.string.result)));
            return;
        }

            hashMap.put("auth_key", authKey);
            hashMap.put("test_result", testResultUser);
            hashMap.put("test_date", totalTime);
            // Fixed at "1", the same test id the list screen requests.
            hashMap.put("test_id", String.valueOf(1));
            hashMap.put("time_in_range_timings",String.valueOf(testId));

        Api.getInstance().getApiMethods().saveTimeRange(hashMap).enqueue(new Callback<BaseResponse>()
        {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse loginModel = response.body();
                // requireNonNull throws if a successful response has no body.
                if (response.isSuccessful() && Objects.requireNonNull(response.body()).isSuccess())
                {
                    moveToNext();
                }
                else if (loginModel != null && loginModel.getMessage().equals(getString(R.string.inactive_profile)))
                {
                    RxBus.publish("inactiveUser");
                }
                else
                {
                    Toast.makeText(TriRangeActivity.this, loginModel != null ? loginModel.getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                toast(getString(R.string.no_data_connection));
            }
        });
    }
    private void moveToNext()
    {
        Intent intent = new Intent(TriRangeActivity.this, TimeRangeActivityList.class);
        // The list screen reads "newDate" into a local only and does not read "message_key".
        intent.putExtra("message_key", testName);
        intent.putExtra("newDate", date);
        startActivity(intent);
        finish();
    }


    private void dashBoardNavigation() {
        startActivity(new Intent(TriRangeActivity.this, TimeRangeActivityList.class));

    }

    private void homeLabNavigation() {
        startActivity(new Intent(TriRangeActivity.this, HomeLabsHomeActivity.class));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
      // Back closes this screen without opening another, unlike the cancel button.
      finish();
    }
    @Override
    public void onTimeSet(long hours, long minutes) {

    }
}
