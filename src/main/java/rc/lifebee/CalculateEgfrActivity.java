/*
 * Computes an estimated GFR from a creatinine value typed by the user, the patient's age and
 * gender from the intent extras, and a date picked through a date picker. On Calculate it checks
 * the network, the date and the value, applies a sex-specific power formula, rounds the result to
 * two decimals and shows it. It then posts the result with the creatinine and date to the saveEgfr
 * API. A repeat calculation with the same date and value text as the previous one is shown but not
 * posted again. A WebView loads a categories page from the API base URL, and a button opens the
 * history screen.
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import models.responseModel.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.DatePickerClass;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class CalculateEgfrActivity extends BaseActivity implements View.OnClickListener, DatePickerCallback, DatePickerClass.setCalenderDate {
    protected EditText etValue;
    protected Button btnCalculate;
    protected Button btnEgfrHistory;
    protected LinearLayout resultContainer;
    protected TextView tvResult;
    protected TextView tvDate;

    /**
     * Gender code 1 selects the male formula and 2 the female one, while 3 triggers the update
     * prompt in onCreate.
     */
    int gender;
    int age;
    /**
     * Kept between clicks. When gender is neither 1 nor 2, no formula branch assigns it, so the
     * earlier result is shown, or 0.0 on first use.
     */
    double eGFRresult;

    Calendar currentDate;

    WebView gfrWebView;
    double resEgfr;
    String result;
    /**
     * preValue and prevDate hold the text of the last calculation, and count records how many were
     * done. Together they stop an identical repeat from being posted.
     */
    String preValue;
    String prevDate;

    int count =0;


    @Override
    public void onTimeSet(long from, long to) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_egfr);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.know_egfr));

        // gender and age passed in the intent extras
        gender = getIntent().getIntExtra("gender", 0);
        age = getIntent().getIntExtra("age", 0);
        // A gender or an age of exactly 3 shows an update prompt and calls onBackPressed.
        if (gender == 3) {
            Toast.makeText(getApplicationContext(), getString(R.string.gender_update), Toast.LENGTH_LONG).show();
            onBackPressed();
        }
        if (age == 3) {
            Toast.makeText(getApplicationContext(), getString(R.string.age_update), Toast.LENGTH_LONG).show();
            onBackPressed();
        }
        initView();
    }

    private void initView() {
        currentDate = Calendar.getInstance();
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1,
                currentDate.get(Calendar.DATE));
        gfrWebView = (WebView) findViewById(R.id.egrf_webView);
        etValue = (EditText) findViewById(R.id.etValue);
        btnCalculate = (Button) findViewById(R.id.btnCalculate);
        btnCalculate.setOnClickListener(this);
        tvResult = (TextView) findViewById(R.id.tvResult);
        resultContainer = (LinearLayout) findViewById(R.id.resultContainer);
        tvDate = findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);
        btnEgfrHistory = (Button)findViewById(R.id.btnEgfrHistory);
        btnEgfrHistory.setOnClickListener(this);
        try {
            // The page path is appended to Api.baseUrl(), and any exception from the load is
            // ignored.
            gfrWebView.loadUrl(Api.baseUrl() + "page_gfr_categories_ckd");
        }catch (Exception e){

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to HomeActivity with CLEAR_TOP and finishes this screen, while
                // BasicVitalsActivity treats up as back.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }





    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnEgfrHistory){
            Intent intent = new Intent(this, EgfrHistoryActivity.class);
            startActivity(intent);
        }
        if (view.getId() == R.id.tvDate) {
            // Both pickers write the chosen date text into tvDate, and the Calculate branch
            // requires it.
            DatePickerClass.getInstance(this, this).getDatePicker().show();
        }
        if (view.getId() == R.id.btnAddMoreDrugs) {
            DatePickerFragmentDialog.newInstance().show(getSupportFragmentManager(), "");
        }

        if (view.getId() == R.id.btnCalculate) {

            // Checked first, so nothing is computed or recorded without a connection.
            if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
                toast(getString(R.string.no_data_connection));
                return;
            }

            String date = tvDate.getText().toString();
            if (date.isEmpty()) {
                tvDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.date)));
                return;
            }
            tvDate.setError(null);

            String creatinine = etValue.getText().toString();
            if (creatinine.isEmpty()) {
                etValue.setError(String.format(getString(R.string.cannot_be_empty),getString(R.string.creatinine_value)));
                return;
            }

            // Text that is not a number, such as a lone ".", is rejected here.
            double creatinineValue;
            try {
                creatinineValue = Double.parseDouble(etValue.getText().toString());
            } catch (NumberFormatException e) {
                etValue.setError(String.format(getString(R.string.validdosage), getString(R.string.creatinine_value)));
                return;
            }
            // for female
            if (creatinineValue <= 0.7 && gender == 2) {
                // Female at or below 0.7. Example: 0.7 at age 40 gives 144 × 1 × 0.993^40 ≈ 144 ×
                // 0.755 ≈ 108.73.
                eGFRresult = 144 * Math.pow((creatinineValue / 0.7), -0.329) * Math.pow(0.993, age);
            }

            if (creatinineValue > 0.7 && gender == 2) {
                // Above the threshold the steeper exponent -1.209 is used, so a rising creatinine
                // lowers the result faster.
                eGFRresult = 144 * Math.pow((creatinineValue / 0.7), -1.209) * Math.pow(0.993, age);
            }
            // for male

            if (creatinineValue <= 0.9 && gender == 1) {
                // The male branches use 141 and a threshold of 0.9. Creatinine 0.9 at age 0 gives
                // exactly 141.
                eGFRresult = 141 * Math.pow((creatinineValue / 0.9), -0.411) * Math.pow(0.993, age);
            }

            if (creatinineValue > 0.9 && gender == 1) {
                eGFRresult = 141 * Math.pow((creatinineValue / 0.9), -1.209) * Math.pow(0.993, age);
            }
            // Rounds to two decimals: 108.7256 becomes 10872.56, rounds to 10873 and divides back
            // to 108.73.
            double n1 = Math.round(eGFRresult * 100.0) / 100.0;
            resEgfr = n1;
            // The trailing space separates the number from the unit text that follows, as in
            // "108.73 " plus the unit.
            result = String.valueOf(resEgfr + " ");
            resultContainer.setVisibility(View.VISIBLE);
            tvResult.setText(result + getString(R.string.egfr_unit));
            hideSoftKeyBoard(view);

            Log.e("preValue", "preValue is " + preValue);
            Log.e("prevDate", "prevDate is " + prevDate);
            // The first calculation records its inputs and goes on to post. Later ones compare
            // against the last inputs, and these are updated on every calculation. Example:
            // calculating 1.2 twice with the same date posts once, and changing to 1.3 posts
            // again.
            if (count == 0 ){
                preValue = etValue.getText().toString();
                prevDate = tvDate.getText().toString();
                Log.e("coming", "coming Correct1");
                count = count + 1;

            } else {

                // The request is skipped only when both the date text and the creatinine text
                // match. The comparison is on strings, so 1.2 and 1.20 count as different.
                if (prevDate.equals(tvDate.getText().toString()) && preValue.equals(etValue.getText().toString() )){
                    count = count + 1;
                    preValue = etValue.getText().toString();
                    prevDate = tvDate.getText().toString();
                    Log.e("coming", "coming Correct2");
                    return;
                } else {
                    preValue = etValue.getText().toString();
                    prevDate = tvDate.getText().toString();
                    Log.e("coming", "coming Correct3");
                    count = count + 1;
                }


            }
            // sending to API //

            String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
            // The request carries the rounded result, the date as shown and the creatinine text as
            // typed, not the parsed number.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("action", "post");
            hashMap.put("auth_key", authKey);
            hashMap.put("egfr", String.valueOf(resEgfr));
            hashMap.put("date", date);
            hashMap.put("creatinine", creatinine);
            Api.getInstance().getApiMethods().saveEgfr(hashMap).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Every outcome only calls dismissProgressDialog, which does nothing unless a
                    // dialog from showProgressDialog is showing. No outcome is reported to the
                    // user.
                    if (response != null && response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse.isSuccess()) {
                            dismissProgressDialog();
                        } else {
                            dismissProgressDialog();
                        }
                    } else {

                        dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onDateSet(long milliseconds) {
        // Both picker callbacks put the chosen date into tvDate, which is later sent as "date".
        // Its text comes from TimeUtils.getDate here and from DatePickerClass in setCalenderDates.
        String createdStartDate = TimeUtils.getDate(new Date(milliseconds));
        tvDate.setText(createdStartDate);
    }

    @Override
    public void setCalenderDates(String createdTime) {
        tvDate.setText(createdTime);
    }

}
