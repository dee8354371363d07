/*
 * Same result filter as the regular home-labs dialog, but it runs over a RecentHomelabsData record
 * from the "test_details" argument and its RecentSubTest entries. It reuses the
 * home_labs_filter_dialog layout and the same server call. Spinner selections fill the shared
 * fields testId, profileId and period. The request is sent only when all three are known, so the
 * listener that completes them triggers the first request. Unlike the regular dialog, profileId is
 * the record's own id, fixed for every sub-test, and startFilter also saves testId as the user id
 * in AppPrefs.
 */
package fragments.homelabs;

import adapters.homelabs.HomeLabsResultsFilterAdapter;
import adapters.homelabs.TestRecentSpinnerAdapter;

import android.os.Bundle;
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

import models.objectModel.HomeLabResultModel;
import models.objectModel.RecentHomelabsData;
import models.objectModel.RecentSubTest;
import models.responseModel.HomeLabsResultResponse;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class HomeRecentLabsFilterDialog extends BaseDialog {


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


        // Read without null checks, so callers must pass a RecentHomelabsData under
        // "test_details".
        RecentHomelabsData labModel = getArguments().getParcelable("test_details");
        TestRecentSpinnerAdapter adapterSpinnerTests = new TestRecentSpinnerAdapter(getContext(), labModel.getSubTests());
        spinnerTests.setAdapter(adapterSpinnerTests);


        // The two fixed period options carry the value to send in maxValue and the label in
        // testname. Choosing Weekly sends "15".
        RecentSubTest subTest1 = new RecentSubTest();
        subTest1.setMaxValue("15");
        subTest1.setTestname(getString(R.string.weekly));

        RecentSubTest subTest2 = new RecentSubTest();
        subTest2.setMaxValue("30");
        subTest2.setTestname(getString(R.string.monthly));

        List<RecentSubTest> subTestList = new ArrayList<>();
        subTestList.add(subTest1);
        subTestList.add(subTest2);

        TestRecentSpinnerAdapter adapterSpinnerPeriod = new TestRecentSpinnerAdapter(getContext(), subTestList);
        spinnerPeriod.setAdapter(adapterSpinnerPeriod);


        // Placeholder so the failure paths can call clearAll before any result has arrived. It is
        // not attached to recyclerView.
        homeLabsResultsAdapter = new HomeLabsResultsFilterAdapter(new ArrayList<>(), "");

        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RecentSubTest subTest = (RecentSubTest) spinnerPeriod.getSelectedItem();
                period = subTest.getMaxValue();
                // A period change re-sends the query only after a sub-test has been chosen.
                if (testId != null && profileId != null) startFilter(period, testId, profileId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerTests.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RecentSubTest subTest = (RecentSubTest) spinnerTests.getSelectedItem();
                testId = subTest.getMId();
                // Taken from the parent record rather than the chosen sub-test. Switching
                // sub-tests changes only test_id in the request.
                profileId = labModel.getId();
                // Skipped while period is still null; the period spinner's first selection then
                // starts the request.
                if (period != null) startFilter(period, testId, profileId);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnClose.setOnClickListener(v -> dismiss());



    }

    /**
     * Each selection change starts a new request without cancelling the previous one, and the last
     * reply to arrive decides what is shown.
     */
    private void startFilter(String period, String testId, String profileId) {
        // Stores the sub-test id under the user-id preference and the record id under the test-id
        // preference. Both are written before the request, regardless of its outcome.
        AppPrefs.getInstance(getContext()).setNewUserId(testId);
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, Object> body = new HashMap<>();
        body.put("search_condition", period);
        body.put("test_id", testId);
        body.put("user_test_id", profileId);
        AppPrefs.getInstance(getContext()).setNewTestId(profileId);
        body.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        // Enqueued asynchronously. The callbacks come back on Android's main thread, so they
        // update the progress bar and list directly.
        Api.getInstance().getApiMethods().getHomeLabFilterResults(body).enqueue(new Callback<HomeLabsResultResponse>() {
            @Override
            public void onResponse(@NonNull Call<HomeLabsResultResponse> call, @NonNull Response<HomeLabsResultResponse> response) {
                progressBar.setVisibility(View.INVISIBLE);
                // An HTTP success whose body reports isSuccess false is handled like an error, and
                // the list is cleared.
                if (response.isSuccessful() && response.body().isSuccess()) {

                    HomeLabsResultResponse responseList = response.body();
                    setListView(responseList.getData(), responseList.getUnit());

                } else {
                    // Clears whichever adapter the field holds: the placeholder before any
                    // success, and the displayed one afterwards.
                    homeLabsResultsAdapter.clearAll();

                }
            }

            @Override
            public void onFailure(@NonNull Call<HomeLabsResultResponse> call, @NonNull Throwable t) {
                // On failure the list is cleared, the same as an error status.
                progressBar.setVisibility(View.INVISIBLE);
                homeLabsResultsAdapter.clearAll();

                t.printStackTrace();
            }
        });

    }

    /**
     * Builds a fresh adapter from the reply's rows and unit and swaps it into the RecyclerView.
     * The field then points at what is on screen.
     */
    private void setListView(List<HomeLabResultModel> homeLabResultModelList, String unit) {

        homeLabsResultsAdapter = new HomeLabsResultsFilterAdapter(homeLabResultModelList, unit);
        recyclerView.setAdapter(homeLabsResultsAdapter);

    }

    /**
     * Must run before any listener fires, because startFilter and setListView use progressBar and
     * recyclerView from here.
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
