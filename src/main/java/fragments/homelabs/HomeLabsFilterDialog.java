/*
 * Lets the user pick a lab sub-test and a weekly or monthly period, then fetches matching results
 * from the server and lists them. The sub-tests come from the HomeLabModel in the "test_details"
 * argument. The period spinner is built locally. Both spinner listeners write the shared fields
 * testId, profileId and period. A request starts only once all three are set, so whichever
 * listener completes the set sends the first request. startFilter posts the query and records
 * profileId in AppPrefs. Its callback then either installs a fresh result adapter or clears the
 * current one.
 */
package fragments.homelabs;

import adapters.homelabs.HomeLabsResultsFilterAdapter;
import adapters.homelabs.TestSpinnerAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.HomeLabModel;
import models.objectModel.HomeLabResultModel;
import models.objectModel.SubTest;
import models.responseModel.HomeLabsResultResponse;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class HomeLabsFilterDialog extends BaseDialog {


    protected Spinner spinnerPeriod, spinnerTests;
    protected RecyclerView recyclerView;
    protected ProgressBar progressBar;

    /**
     * Not read anywhere in this class.
     */
    String from;
    private String testId, period, profileId;

    HomeLabsResultsFilterAdapter homeLabsResultsAdapter;
    protected ImageView btnClose;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_labs_filter_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initView(view);


        // Neither the arguments nor the parcelable is null-checked, so the dialog must be created
        // with "test_details" set.
        HomeLabModel labModel = getArguments().getParcelable("test_details");
        TestSpinnerAdapter adapterSpinnerTests = new TestSpinnerAdapter(getContext(), labModel.getSubTests());
        spinnerTests.setAdapter(adapterSpinnerTests);


        // SubTest is reused as a plain option holder: testname is the label shown and maxValue is
        // what gets sent. Picking Monthly, for example, sends "30" as search_condition.
        SubTest subTest1 = new SubTest();
        subTest1.setMaxValue("15");
        subTest1.setTestname(getString(R.string.weekly));

        SubTest subTest2 = new SubTest();
        subTest2.setMaxValue("30");
        subTest2.setTestname(getString(R.string.monthly));

        List<SubTest> subTestList = new ArrayList<>();
        subTestList.add(subTest1);
        subTestList.add(subTest2);

        TestSpinnerAdapter adapterSpinnerPeriod = new TestSpinnerAdapter(getContext(), subTestList);
        spinnerPeriod.setAdapter(adapterSpinnerPeriod);


        // Gives clearAll a non-null target before the first successful response. After that the
        // field points at whatever adapter setListView installed last.
        homeLabsResultsAdapter = new HomeLabsResultsFilterAdapter(new ArrayList<>(), "");

        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Read from the spinner itself rather than from the position argument i; both name
                // the same item.
                SubTest subTest = (SubTest) spinnerPeriod.getSelectedItem();
                period = subTest.getMaxValue();
                // On first layout this can fire before the tests spinner has reported, while
                // testId is still null. In that case no request is sent yet.
                if (testId != null && profileId != null) startFilter(period, testId, profileId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerTests.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SubTest subTest = (SubTest) spinnerTests.getSelectedItem();
                // The chosen sub-test supplies both the test id and, through its master id, the
                // user_test_id sent to the server.
                testId = subTest.getMId();
                profileId = subTest.getMasterId();
                // Skipped while period is still null; the period spinner's first selection then
                // starts the request.
                if (period != null) startFilter(period, testId, profileId);
                Log.d("ffffftest", "jshsh"+testId);
                Log.d("ffffftest", "jshsh"+profileId);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnClose.setOnClickListener(v -> dismiss());



    }

    /**
     * Each call sends a new request and earlier ones are not cancelled. Overlapping replies are
     * applied in the order they arrive.
     */
    private void startFilter(String period, String testId, String profileId) {
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, Object> body = new HashMap<>();
        body.put("search_condition", period);
        body.put("test_id", testId);
        body.put("user_test_id", profileId);
        Log.d("yty", "oi"+profileId);
        // Stored before the request is sent, so it is saved even if the request fails.
        AppPrefs.getInstance(getContext()).setNewTestId(profileId);
        body.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        // Runs asynchronously. Retrofit on Android delivers these callbacks on the main thread,
        // which is why they can touch views directly.
        Api.getInstance().getApiMethods().getHomeLabFilterResults(body).enqueue(new Callback<HomeLabsResultResponse>() {
            @Override
            public void onResponse(@NonNull Call<HomeLabsResultResponse> call, @NonNull Response<HomeLabsResultResponse> response) {
                progressBar.setVisibility(View.INVISIBLE);
                // Requires both an HTTP success and the body's own success flag. A server-side
                // failure inside a 2xx reply takes the clearing branch.
                if (response.isSuccessful() && response.body().isSuccess()) {

                    HomeLabsResultResponse responseList = response.body();
                    setListView(responseList.getData(), responseList.getUnit());

                } else {
                    homeLabsResultsAdapter.clearAll();

                }
            }

            @Override
            public void onFailure(@NonNull Call<HomeLabsResultResponse> call, @NonNull Throwable t) {
                // On network failure the progress bar is hidden and the current list is cleared.
                progressBar.setVisibility(View.INVISIBLE);
                homeLabsResultsAdapter.clearAll();

                t.printStackTrace();
            }
        });

    }

    /**
     * Replaces the adapter on every result instead of updating it. The field is reassigned so a
     * later clearAll acts on the list now on screen.
     */
    private void setListView(List<HomeLabResultModel> homeLabResultModelList, String unit) {

        homeLabsResultsAdapter = new HomeLabsResultsFilterAdapter(homeLabResultModelList, unit);
        recyclerView.setAdapter(homeLabsResultsAdapter);

    }

    /**
     * Sets the layout manager and divider once; every adapter installed later reuses them.
     */
    private void initView(View view) {

        spinnerPeriod = view.findViewById(R.id.spinnerPeriod);
        spinnerTests = view.findViewById(R.id.spinnerTests);

        recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(
                ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(divider);

        progressBar = view.findViewById(R.id.progressBar2);
        btnClose = view.findViewById(R.id.btnClose);

    }

}
