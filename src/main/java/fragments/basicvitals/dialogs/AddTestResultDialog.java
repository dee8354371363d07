/*
 * Records one result for a test passed in as the "test_details" argument, together with a choice
 * for each of that test's sub-attributes. After the view is built, getSubAttributes fetches the
 * attribute list and adds one labelled spinner per attribute to spinnerAddtional. It keeps the
 * spinners in allEds and the attributes in orderListData in the same order. saveInfo reads each
 * spinner's selected position and maps it back through orderListData to a sub-attribute id in the
 * request. The date text comes from a date picker followed by a time picker, and the server's
 * reply arrives through the BaseResponse subscriber, which refreshes the host activity.
 */
package fragments.basicvitals.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import models.objectModel.MoreTestModel;
import models.objectModel.TestsModel;
import models.responseModel.BaseResponse;
import models.responseModel.SubAttributeeList;
import models.responseModel.SubAttributesModel;
import models.responseModel.SubAttributesTestDdetail;
import models.responseModel.SubAttributestSubList;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.MoreTestActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddTestResultDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback, TimePickerCallback {

    protected TextView tvTestName, tvDate;
    protected EditText etResult;
    protected View btnOk, btnCancel;
    Calendar currentDate;
    static String mdate;
    MoreTestModel moreTestModel;

    /**
     * Rebuilt for each attribute in the loop, so only the last attribute's names remain after the
     * response.
     */
    String[] nameArray;
    Integer[] idsArray;
    /**
     * Attributes of the first test detail; entry i pairs with spinner i in allEds.
     */
    List<SubAttributeeList> orderListData;
    Spinner spinner;
    /**
     * Number of attributes turned into spinners. It stays 0 until a successful non-empty response,
     * and while it is 0 saveInfo adds no sub-attribute keys.
     */
    int index;
    /**
     * Spinners are added in loop order, so saveInfo can pair them with orderListData by position.
     */
    List<Spinner> allEds = new ArrayList<>();
    LinearLayout spinnerAddtional;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_test_result, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvDate = view.findViewById(R.id.tvDate);
        tvTestName = view.findViewById(R.id.tvTestName);
        etResult = view.findViewById(R.id.etResult);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        spinnerAddtional = view.findViewById(R.id.spinnerAddtional);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);

        // getSubAttributes reads moreTestModel without a null check, so the dialog needs arguments
        // that carry "test_details".
        moreTestModel = getArguments().getParcelable("test_details");

        if (moreTestModel != null) {
            tvTestName.setText(moreTestModel.getTestName());
        }

        tvDate.setText(getCurrentDateAndTime());
        currentDate = Calendar.getInstance();
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DAY_OF_MONTH));

        // Called after spinnerAddtional is found above, because the response handler adds the
        // spinners to it.
        getSubAttributes();
    }

    public void getSubAttributes() {
        // Both callbacks below close this progress dialog.
        showProgressDialog(getString(R.string.please_wait));

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("auth_key", AppPrefs.getInstance(getActivity()).getAuthKey());
        hashMap.put("test_id", moreTestModel.getTestId());

        Api.getInstance().getApiMethods().subattibutesTest(hashMap).enqueue(new Callback<SubAttributesModel>() {
            @Override
            public void onResponse(Call<SubAttributesModel> call, Response<SubAttributesModel> response) {
                dismissProgressDialog();
                // Only the first entry of getTestDetails() is used.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    orderListData = response.body().getTestDetails().get(0).getAttributes();
                    // With zero attributes no spinner is built and index keeps its previous value.
                    if (response.body().getTestDetails().get(0).getAttributes().size() != 0) {
                        index = response.body().getTestDetails().get(0).getAttributes().size();

                        if (index != 0) {


                            // One labelled spinner per attribute, listing its sub-attributes
                            for (int i = 0; i < index; i++) {
                                List<SubAttributestSubList> sublist_data = response.body().getTestDetails().get(0).getAttributes().get(i).getSubAttributes();
                                nameArray = new String[sublist_data.size()];
                                for (int j = 0; j < sublist_data.size(); j++) {
                                    nameArray[j] = sublist_data.get(j).getTestName();
                                }

                                idsArray = new Integer[sublist_data.size()];
                                for (int j = 0; j < sublist_data.size(); j++) {
                                    idsArray[j] = sublist_data.get(j).getTestId();
                                }


                                LinearLayout linearLayout = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);

                                linearLayout.setLayoutParams(layoutParams);

                                TextView textView = new android.widget.TextView(getActivity());
                                textView.setText(response.body().getTestDetails().get(0).getAttributes().get(i).getTestName());
                                linearLayout.addView(textView);


                                spinner = new Spinner(getActivity());

                                allEds.add(spinner);

                                // The height of 80 is in raw pixels, since LayoutParams takes
                                // pixel sizes.
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.MATCH_PARENT, 80);
                                spinner.setLayoutParams(layoutParams1);

                                spinner.setId(i);

                                spinner.setBackgroundResource(R.drawable.full);



                        // Entries are the sub-attribute names in list order, so a selected
                        // position is also an index into that attribute's getSubAttributes().
                        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, nameArray));
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }


                                });

                                linearLayout.addView(spinner);

                                spinnerAddtional.addView(linearLayout);


                            }

                        }


                    }


                }
                else if (response.body() != null && getString(R.string.inactive_profile).equals(response.body().getMessage())) {
                    // A failed response whose message equals the inactive-profile string is
                    // broadcast on RxBus as "inactiveUser"; other failed responses show nothing.
                    RxBus.publish("inactiveUser");
                }

            }

            @Override
            public void onFailure(Call<SubAttributesModel> call, Throwable t) {
                dismissProgressDialog();
                // Shows the throwable's message to the user.
                toast("Error: " + t.getMessage().toString());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                saveInfo();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.tvDate:
                DatePickerFragmentDialog.newInstance()
                        .show(getChildFragmentManager(), "DatePickerFragmentDialog");
                break;
        }
    }

    private void saveInfo() {
        // The network is checked first, before the date and result fields.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        String date = tvDate.getText().toString();
        if (date.isEmpty()) {
            // String.format fills the cannot_be_empty template with the field's label.
            tvDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.date)));
            return;
        }

        String result = etResult.getText().toString();
        if (result.isEmpty()) {
            etResult.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.result)));
            return;
        }

        TestsModel testsModel = new TestsModel();
        testsModel.setName(moreTestModel.getTestName());
        testsModel.setId(moreTestModel.getTestId());
        testsModel.setDate(date);
        testsModel.setValue(result);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        hashMap.put("test_id", moreTestModel.getTestId());
        hashMap.put("test_result", result);
        hashMap.put("test_date", date);
        // Reads a position from every spinner; getSelectedItemPosition gives -1
        // (AdapterView.INVALID_POSITION) when nothing is selected.
        int itemSubCat[] = new int[allEds.size()];


        for (int j = 0; j < allEds.size(); j++) {
            itemSubCat[j] = allEds.get(j).getSelectedItemPosition();

        }

        // Send the id of the sub-attribute chosen in each spinner
        if (index != 0) {
            // Pairs spinner i with attribute i. Example: if an attribute has testId 12 and its
            // spinner sits at position 2, the key "sub_attribute_12" gets the testId of that
            // attribute's third sub-attribute.
            for (int i = 0; i < index; i++) {
                // Negative positions are left out of the request.
                if (itemSubCat[i] < 0) {
                    continue;
                }
                hashMap.put("sub_attribute_" + orderListData.get(i).getTestId(), orderListData.get(i).getSubAttributes().get(itemSubCat[i]).getTestId());
            }
        }


        // The log gets a copy without auth_key, so the key is not written to the log.
        HashMap<String, Object> logMap = new HashMap<>(hashMap);
        logMap.remove("auth_key");
        Log.d("fhkerewkjrnj", "saveInfo: " + logMap.toString());


        // The reply comes back through onTestAdded.
        Api.getInstance().saveTest(hashMap);

    }

    /**
     * Handles any BaseResponse it receives, not only the reply to saveTest. On success the cast
     * needs the host to be a MoreTestActivity. Otherwise an inactive-profile message is sent on
     * RxBus and any other message is shown as a toast, leaving the dialog open.
     */
    @Subscribe
    public void onTestAdded(BaseResponse baseResponse) {
        dismissProgressDialog();
        if (baseResponse.isSuccess()) {
            ((MoreTestActivity) getActivity()).getTestResults();
            dismiss();


        } else if (baseResponse.getMessage().equals(getString(R.string.inactive_profile))) {
            RxBus.publish("inactiveUser");
        } else
            Toast.makeText(getActivity(), baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onDateSet(long date) {
        tvDate.setText("");
        // Kept until the time picker returns. The text view stays empty meanwhile, so saveInfo
        // would reject a save made in between.
        mdate = TimeUtils.getDate(new Date(date));
        TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");

    }

    @Override
    public void onTimeSet(long currentTime, long date) {
        tvDate.setText("");
        // Joined as date + "," + time, for example ending in ",02:07:09 PM" for 14:07:09.
        tvDate.setText(mdate + "," + getDateAndTime(currentTime));
    }

    public static String getDateAndTime(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());

        return simpleDateFormat.format(new Date(millis));
    }

    public String getCurrentDateAndTime() {
        // Produces the default date text shown when the dialog opens; its 12-hour time part
        // matches getDateAndTime.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a");
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }
}
