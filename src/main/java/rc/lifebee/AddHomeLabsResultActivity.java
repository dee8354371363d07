/*
 * Builds one numeric input row per sub-test of the home lab test passed in the launching intent,
 * then posts the entered values to the server when the done menu item is chosen. onCreate reads
 * the "from" extra to decide whether "test_details" holds a HomeLabModel ("home") or a
 * RecentHomelabsData (any other value), and builds the rows through addNewView or
 * addNewViewRecent. Each row is recorded in testValues, which saveTestResults later walks in the
 * same order to build the request. Rows whose name contains "Temperature" get a watcher that rolls
 * bad input back to the last accepted text in prevEnteredTemp. A successful save returns RESULT_OK
 * and closes the screen.
 */
package rc.lifebee;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import api.Api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fragments.lifestreams.FeverFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.HomeLabModel;
import models.objectModel.RecentHomelabsData;
import models.objectModel.RecentSubTest;
import models.objectModel.SubTest;
import models.responseModel.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;

public class AddHomeLabsResultActivity extends BaseActivity {

    /**
     * One entry per inflated row, in display order; saveTestResults reads the ids and values from
     * here, so every row added to the container must also be added to this list.
     */
    ArrayList<TestValues> testValues = new ArrayList<>();
    /**
     * Overwritten in onCreate with the "from" extra, and equals is then called on it there and in
     * onOptionsItemSelected, so the launching intent must supply that extra.
     */
    String from = "";
    RecentHomelabsData recentModel;
    HomeLabModel model;
    /**
     * Both bounds are copied once, when the activity is constructed. The watchers below compare
     * against both bounds.
     */
    private double tempHigherLimit = FeverFragment.celsiusUpperLimit;
    private double tempLowerLimit =  FeverFragment.celsiusLowerLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_home_labs_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_results);

        from = getIntent().getStringExtra("from");

        // Only the exact value "home" selects HomeLabModel; every other value, not just "recent",
        // is read as RecentHomelabsData.
        if(from.equals("home")){
             model = getIntent().getParcelableExtra("test_details");
             // With no parcel, no rows are built and the title stays the generic add_results
             // string.
             if (model != null) {
                 getSupportActionBar().setTitle(model.getUserTestName());
                 addNewView(model.getSubTests());

                 Log.e("subtest","home Subtest "+model);

             }

        }else{
             recentModel = getIntent().getParcelableExtra("test_details");
             if (recentModel != null) {
                 getSupportActionBar().setTitle(recentModel.getTitle());
                 addNewViewRecent(recentModel.getSubTests());
                 Log.e("subtest","recent Subtest "+new Gson().toJson(recentModel));
             }
        }

    }

    private void addNewView(List<SubTest> subTests) {

        LinearLayout container = (LinearLayout) findViewById(R.id.valueContainer);
        LayoutInflater inflater = getLayoutInflater();

        for (final SubTest subTest : subTests) {
            View v = inflater.inflate(R.layout.row_add_results, null);
            TextView tvTestName = (TextView) v.findViewById(R.id.tvTestName);
            final EditText etTestValue = (EditText) v.findViewById(R.id.etTestValue);
            etTestValue.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Limits typed characters to digits and the dot, so a minus sign can never be entered.
            etTestValue.setKeyListener(DigitsKeyListener.getInstance(false, true));


            // The match is case-sensitive, so "temperature" in lower case gets no watcher.
            if(subTest.getTestname().contains("Temperature")){

                etTestValue.addTextChangedListener(new TextWatcher() {
                    String prevEnteredTemp = "";
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Java's split drops trailing empty strings, so "36.55" gives ["36","55"],
                        // "36." gives ["36"], and "." gives an empty array.
                        String[] decimalValue = s.toString().split("\\.");

                        try {
                            if (decimalValue.length > 1){
                                // More than two decimal places, as in "36.555", puts back
                                // prevEnteredTemp. The setText call fires this watcher again with
                                // the restored text, which passes and is stored again.
                                if(decimalValue[1].length() > 2){

                                    etTestValue.setText(prevEnteredTemp+"");
                                    etTestValue.setSelection(etTestValue.getText().length());
                                    return;
                                }
                            }
                            else {
                               // The lower bound is checked only when there is no dot and at least
                               // two characters. So "3" and "3.5" are never range-checked, while
                               // "30" is parsed to 30.0 and compared.
                               if(decimalValue.length > 0 && decimalValue[0].length() > 1) {

                                   // Only digits reach this point, because any dot would have sent
                                   // control to the other branch.
                                   Double val = Double.parseDouble(s.toString());
                                   if (val < tempLowerLimit) {
                                       Toast.makeText(AddHomeLabsResultActivity.this, "Temperature less than " + tempLowerLimit, Toast.LENGTH_SHORT).show();
                                       etTestValue.setText(prevEnteredTemp + "");
                                       etTestValue.setSelection(etTestValue.getText().length());
                                       return;
                                   }
                               }
                            }
                            if (decimalValue.length > 0 && Double.parseDouble(s.toString()) > tempHigherLimit) {
                                Toast.makeText(AddHomeLabsResultActivity.this, "Temperature more than " + tempHigherLimit, Toast.LENGTH_SHORT).show();
                                etTestValue.setText(prevEnteredTemp + "");
                                etTestValue.setSelection(etTestValue.getText().length());
                                return;
                            }
                            // Reached for any text not rolled back, including empty text and
                            // values with up to two decimal places.
                            prevEnteredTemp = s.toString();
                        }
                        catch (NumberFormatException ex){
                             ex.printStackTrace();

                        }



                    }

                    @Override
                    public void afterTextChanged(Editable s) {



                    }
                });


            }




            // The holder keeps direct references to the row's views, so saveTestResults reads the
            // live text at save time.
            TestValues testView = new TestValues();
            tvTestName.setText(subTest.getTestname());
            testView.textView = tvTestName;
            testView.etTestValue = etTestValue;
            testView.testId = subTest.getMId();
            testValues.add(testView);
            container.addView(v);
        }
    }

    /**
     * Same as addNewView but for RecentSubTest items, with the same temperature rules and the same
     * testValues bookkeeping.
     */
    private void addNewViewRecent(List<RecentSubTest> subTests) {

        LinearLayout container = (LinearLayout) findViewById(R.id.valueContainer);
        LayoutInflater inflater = getLayoutInflater();

        for (final RecentSubTest subTest : subTests) {
            View v = inflater.inflate(R.layout.row_add_results, null);
            TextView tvTestName = (TextView) v.findViewById(R.id.tvTestName);
            final EditText etTestValue = (EditText) v.findViewById(R.id.etTestValue);
            etTestValue.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etTestValue.setKeyListener(DigitsKeyListener.getInstance(false, true));

            Log.d("ereuhru", "addNewView: "+subTest.getTestname());

            if(subTest.getTestname().contains("Temperature")){

                etTestValue.addTextChangedListener(new TextWatcher() {
                    String prevEnteredTemp = "";
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        String[] decimalValue = s.toString().split("\\.");

                        try {
                            if (decimalValue.length > 1){
                                if(decimalValue[1].length() > 2){

                                    etTestValue.setText(prevEnteredTemp+"");
                                    etTestValue.setSelection(etTestValue.getText().length());
                                    return;
                                }
                            }
                            else {
                                if(decimalValue.length > 0 && decimalValue[0].length() > 1) {

                                    Double val = Double.parseDouble(s.toString());
                                    if (val < tempLowerLimit) {
                                        Toast.makeText(AddHomeLabsResultActivity.this, "Temperature less than " + tempLowerLimit, Toast.LENGTH_SHORT).show();
                                        etTestValue.setText(prevEnteredTemp + "");
                                        etTestValue.setSelection(etTestValue.getText().length());
                                        return;
                                    }
                                }
                            }
                            if (decimalValue.length > 0 && Double.parseDouble(s.toString()) > tempHigherLimit) {
                                Toast.makeText(AddHomeLabsResultActivity.this, "Temperature more than " + tempHigherLimit, Toast.LENGTH_SHORT).show();
                                etTestValue.setText(prevEnteredTemp + "");
                                etTestValue.setSelection(etTestValue.getText().length());
                                return;
                            }
                            prevEnteredTemp = s.toString();
                        }
                        catch (NumberFormatException ex){
                            ex.printStackTrace();

                        }



                    }

                    @Override
                    public void afterTextChanged(Editable s) {



                    }
                });


            }



            TestValues testView = new TestValues();
            tvTestName.setText(subTest.getTestname());
            testView.textView = tvTestName;
            testView.etTestValue = etTestValue;
            testView.testId = subTest.getMId();
            testValues.add(testView);
            container.addView(v);
        }
    }

    @Override
    public void onTimeSet(long startTime, long endTime) {

    }

    /**
     * Links a row's EditText to the server id of its sub-test, so values can be sent without
     * looking the rows up again.
     */
    public class TestValues {
        TextView textView;
        EditText etTestValue;
        String testId;
    }

    /**
     * When there is no network, a toast is shown and nothing is sent. When every field is empty,
     * the method returns without any message.
     */
    private void saveTestResults(String testId) {

        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        } else {

            boolean isOneValueAdded = false;

            // The loop only sets a flag. One non-empty field is enough to send the whole form.
            for (TestValues t : testValues) {
                if (!t.etTestValue.getText().toString().isEmpty()) {
                    isOneValueAdded = true;
                }
            }

            if (isOneValueAdded) {


                showProgressDialog(getString(R.string.please_wait));

                HashMap<String, Object> params = new HashMap<>();

                params.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
                params.put("test_id", testId);

                JsonArray subTestArray = new JsonArray();

                // Every row is sent, including empty ones, which go as "value": "" in testValues
                // order.
                for (TestValues t : testValues) {

                    JsonObject testResultObj = new JsonObject();
                    testResultObj.addProperty("id", t.testId);
                    testResultObj.addProperty("value", t.etTestValue.getText().toString());
                    subTestArray.add(testResultObj);

                }


                params.put("sub_tests", subTestArray);

                // The request is asynchronous. The progress dialog shown above stays up until one
                // of the two callbacks dismisses it.
                Call<BaseResponse> call = Api.getInstance().getApiMethods().saveHomeLabTestResult(params);

                call.enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        dismissProgressDialog();
                        // A response that is not successful, or whose body reports failure, closes
                        // the dialog and shows a message. The screen stays open.
                        if (response.isSuccessful() && response.body().isSuccess()) {
                            toast(response.body().getMessage());
                            // Hands the launching intent back unchanged as the result data.
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            toast(response.isSuccessful() ? response.body().getMessage()
                                    : getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();
                        toast(getString(R.string.something_went_wrong));
                    }
                });
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_done:
                // The recent id is used only when "from" is exactly "recent"; any other value uses
                // model.getMId().
                if(from.equals("recent")) {

                    saveTestResults(recentModel.getId());
                }
                else {

                    saveTestResults(model.getMId());
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
