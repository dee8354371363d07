/*
 * Fertility calendar (life streams "women's health 1"): the user enters the start date of her
 * last period with her cycle and period length, the data is saved to the server
 * (fertility_calendar_update) and read back on the next visit (get_fertility_calendar_data), and
 * the screen shows the predicted fertile days and ovulation day of the next cycles. Ovulation day
 * is taken as 14 days before the next period; the fertile window runs from five days before it
 * to the day after. The ovulation tracker (basal temperature and mucus entries) opens from here.
 */
package fertility;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import api.Api;
import api.ApiMethods;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import models.responseModel.BaseResponse;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telmeno.FertilityAdvancedActivity;
import telmeno.FertilityResponseModel;

import utils.AppPrefs;
import utils.NetWorkUtils;

/**
 * Activity that listens to the three clickable views and receives dates from the picker;
 * lastPeriod and periodDates are the state that restore, save and prediction all read and change.
 */
public class FertilityCalendar1 extends BaseActivity implements View.OnClickListener, DatePickerCallback {

    /**
     * Storage format; because it is zero-padded year-month-day, sorting these strings as text puts
     * them in date order, which the sorts in showSaved and saveData rely on.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Display format only; the date field shows this form, and the value the code works with is
     * kept separately in lastPeriod, never read back from the view.
     */
    static final String SHOW_FORMAT = "dd-MM-yyyy";
    /**
     * Defaults written into the two fields on create; a restore that brings saved lengths
     * overwrites them.
     */
    static final int DEFAULT_CYCLE = 28;
    static final int DEFAULT_PERIOD = 5;
    /** Cycles shown in the prediction. */
    static final int PREDICTED_CYCLES = 3;

    TextView tvPeriodDate, tvPredictions;
    EditText etCycleLength, etPeriodLength;
    Button btnSave, btnOvulation;
    /** Start dates saved so far (yyyy-MM-dd, ascending); a save adds the entered one. */
    final List<String> periodDates = new ArrayList<>();
    /** The entered last period start, yyyy-MM-dd; null until picked or restored. */
    String lastPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fertility_calendar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.fertility_calendar));

        tvPeriodDate = findViewById(R.id.tvPeriodDate);
        tvPredictions = findViewById(R.id.tvPredictions);
        etCycleLength = findViewById(R.id.etCycleLength);
        etPeriodLength = findViewById(R.id.etPeriodLength);
        btnSave = findViewById(R.id.btnSave);
        btnOvulation = findViewById(R.id.btnOvulation);
        tvPeriodDate.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnOvulation.setOnClickListener(this);
        // The defaults must be set before restoreData, so that saved values arriving later replace
        // them rather than the other way round.
        etCycleLength.setText(String.valueOf(DEFAULT_CYCLE));
        etPeriodLength.setText(String.valueOf(DEFAULT_PERIOD));

        // Asynchronous; until the reply arrives the screen shows the defaults and no prediction.
        restoreData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvPeriodDate) {
            // The picked date is handled in onDateSet below.
            DatePickerFragmentDialog.newInstance().show(getSupportFragmentManager(), "DatePickerFragmentDialog");
        } else if (v.getId() == R.id.btnSave) {
            saveData();
        } else if (v.getId() == R.id.btnOvulation) {
            startActivity(new Intent(this, FertilityAdvancedActivity.class));
        }
    }

    @Override
    public void onDateSet(long millis) {
        Date date = new Date(millis);
        // A date after the current moment is refused and any earlier choice is kept unchanged.
        if (date.after(new Date())) {
            toast(getString(R.string.future_event));
            return;
        }
        // Two forms are kept: lastPeriod in storage format for saving and predicting, the view
        // text in display format for the user.
        lastPeriod = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
        tvPeriodDate.setText(new SimpleDateFormat(SHOW_FORMAT, Locale.US).format(date));
        // Clears the error that saveData sets when the date is missing.
        tvPeriodDate.setError(null);
    }

    /** Reads the saved cycle data and shows it with its prediction. */
    private void restoreData() {
        // Offline, nothing is restored and the defaults stay in place.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiMethods.AUTH_KEY, AppPrefs.getInstance(this).getAuthKey());
        Api.getInstance().getApiMethods().restoreFertilityData(params).enqueue(new Callback<FertilityResponseModel>() {
            @Override
            public void onResponse(Call<FertilityResponseModel> call, Response<FertilityResponseModel> response) {
                FertilityResponseModel body = response.body();
                // A missing body, as for an HTTP error status, is ignored without any message.
                if (body == null) return;
                if (body.isSuccess() && body.getData() != null) {
                    showSaved(body.getData());
                } else if (getString(R.string.inactive_profile).equals(body.getMessage())) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<FertilityResponseModel> call, Throwable t) {
                // A network failure is only logged; the screen keeps its defaults.
                t.printStackTrace();
            }
        });
    }

    private void showSaved(FertilityResponseModel.FertilityData data) {
        // Replaces the local list instead of merging it, so it mirrors what the server holds.
        periodDates.clear();
        periodDates.addAll(data.getPeriodDates());
        Collections.sort(periodDates);
        // Each length is overwritten only when the server sent one; otherwise the current field
        // text stays.
        if (data.getCycleLength() != null) etCycleLength.setText(data.getCycleLength());
        if (data.getPeriodLength() != null) etPeriodLength.setText(data.getPeriodLength());
        // With no saved dates there is no start to predict from, so the prediction stays hidden.
        if (!periodDates.isEmpty()) {
            // After sorting, the last element is the latest start; with saved starts in the first
            // and second month, the second becomes lastPeriod.
            lastPeriod = periodDates.get(periodDates.size() - 1);
            tvPeriodDate.setText(reformat(lastPeriod));
            showPredictions();
        }
    }

    /**
     * Refuses an empty date and lengths outside 20 to 45 (cycle) and 1 to 10 (period) days, then
     * sends the cycle data; the prediction is shown once the server has stored it.
     */
    private void saveData() {
        // Both are checked because lastPeriod is the value sent, while the text is what the user
        // sees.
        if (lastPeriod == null || tvPeriodDate.getText().toString().isEmpty()) {
            tvPeriodDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.last_period_date)));
            toast(String.format(getString(R.string.cannot_be_empty), getString(R.string.last_period_date)));
            return;
        }
        Integer cycle = parse(etCycleLength.getText().toString());
        // Bounds are inclusive: 20 and 45 pass, while 19, 46 or text that is not a number set the
        // field error and stop the save.
        if (cycle == null || cycle < 20 || cycle > 45) {
            etCycleLength.setError(getString(R.string.cycle_length_range));
            return;
        }
        Integer period = parse(etPeriodLength.getText().toString());
        if (period == null || period < 1 || period > 10) {
            etPeriodLength.setError(getString(R.string.period_length_range));
            return;
        }
        // The network is checked after validation, so input errors still show while offline.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        // Works on a copy, so periodDates changes only once the server confirms; a failed save
        // leaves it as it was. Saving an already stored date again adds no duplicate.
        final List<String> dates = new ArrayList<>(periodDates);
        if (!dates.contains(lastPeriod)) dates.add(lastPeriod);
        Collections.sort(dates);

        FertilityResponseModel.FertilityData data = new FertilityResponseModel.FertilityData();
        data.setPeriodDates(dates);
        data.setCycleLength(String.valueOf(cycle));
        data.setPeriodLength(String.valueOf(period));

        HashMap<String, Object> params = new HashMap<>();
        params.put(ApiMethods.AUTH_KEY, AppPrefs.getInstance(this).getAuthKey());
        params.put(ApiMethods.SAVE_FERTILITY_DATA, data);
        showProgressDialog(getString(R.string.please_wait));
        Api.getInstance().getApiMethods().saveFertilityData(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The progress dialog is dismissed first on every path.
                dismissProgressDialog();
                BaseResponse body = response.body();
                if (body == null) {
                    toast(getString(R.string.something_went_wrong));
                    return;
                }
                if (body.isSuccess()) {
                    periodDates.clear();
                    // Only now does the confirmed list become local state; the prediction uses
                    // lastPeriod and the cycle field's current text.
                    periodDates.addAll(dates);
                    showPredictions();
                    toast(body.getMessage());
                } else if (getString(R.string.inactive_profile).equals(body.getMessage())) {
                    RxBus.publish("inactiveUser");
                } else {
                    toast(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                toast(getString(R.string.no_data_connection));
            }
        });
    }

    private void showPredictions() {
        Integer cycle = parse(etCycleLength.getText().toString());
        // Text that does not parse falls back to 28 days; a parsed value is used as it is.
        if (cycle == null) cycle = DEFAULT_CYCLE;
        StringBuilder text = new StringBuilder();
        for (Prediction p : predict(lastPeriod, cycle, PREDICTED_CYCLES)) {
            // A blank line between cycles, none before the first.
            if (text.length() > 0) text.append("\n\n");
            text.append(getString(R.string.fertility_prediction, show(p.periodStart), show(p.fertileFrom),
                    show(p.fertileTo), show(p.ovulation), show(p.nextPeriod)));
        }
        tvPredictions.setText(text);
        // If lastPeriod can't be parsed, predict returns no cycles and the view is shown with
        // empty text.
        tvPredictions.setVisibility(View.VISIBLE);
    }

    /** One predicted cycle. */
    static final class Prediction {
        /**
         * predict sets all five dates, so none is null in a returned Prediction.
         */
        Date periodStart, fertileFrom, fertileTo, ovulation, nextPeriod;
    }

    /**
     * The next cycles from the given period start (yyyy-MM-dd): each cycle starts cycleLength days
     * after the one before, ovulates 14 days before the next period and is fertile from five days
     * before ovulation to the day after.
     */
    static List<Prediction> predict(String lastPeriod, int cycleLength, int count) {
        List<Prediction> list = new ArrayList<>();
        Date start;
        try {
            // Parsed at local midnight in the default time zone; a null string throws
            // NullPointerException and bad text ParseException, and both give an empty list.
            start = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(lastPeriod);
        } catch (ParseException | NullPointerException e) {
            return list;
        }
        for (int i = 0; i < count; i++) {
            Prediction p = new Prediction();
            // Each cycle is counted from the first start, not chained from the one before. With a
            // 28-day cycle and the start as day 0, cycle i=1 starts on day 28, the next period is
            // day 56, ovulation day 42 and the fertile days run from 37 to 43.
            p.periodStart = addDays(start, i * cycleLength);
            p.nextPeriod = addDays(p.periodStart, cycleLength);
            p.ovulation = addDays(p.nextPeriod, -14);
            p.fertileFrom = addDays(p.ovulation, -5);
            p.fertileTo = addDays(p.ovulation, 1);
            list.add(p);
        }
        return list;
    }

    private static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // add, unlike roll, carries over month and year ends: 3 days after the 30th of a 31-day
        // month gives the 2nd of the next month. Negative counts go back the same way.
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTime();
    }

    private static String show(Date date) {
        return new SimpleDateFormat(SHOW_FORMAT, Locale.US).format(date);
    }

    private static String reformat(String date) {
        try {
            // Turns a stored date into display form; text that does not parse is shown unchanged.
            return show(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    private static Integer parse(String s) {
        try {
            // Trims first, so " 28 " gives 28; empty or non-numeric text gives null instead of an
            // exception.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long from, long to) {
    }
}
