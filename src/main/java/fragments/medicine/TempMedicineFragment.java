/*
 * Fetches a temporary drug list from the server over Retrofit, not from the local table, and shows
 * it in a RecyclerView or shows an empty-list view instead. onViewCreated runs initView and then
 * getTempDrugs. getTempDrugs sends the stored auth key, and a successful response with data goes
 * to setListView. setListView stamps each item with a timestamp id and binds DrugsDBAdapterTemp in
 * mode 1. Row taps open DrugDetailsActivityTemp and edits open AddMedicinePage1Temp with type
 * "temp", both under request code 1212, and an OK result for that code calls
 * WorkerService.getMedicineDashBoard. The list is fetched only once, in onViewCreated, because
 * onResume does no reload.
 */
package fragments.medicine;

import adapters.drugs.DrugsDBAdapterTemp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;

import java.util.HashMap;
import java.util.List;

import models.objectModel.DrugDbModelTemp;
import models.objectModel.DrugModel;
import models.responseModel.DrugDbTempResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.AddMedicinePage1Temp;
import rc.lifebee.DrugDetailsActivityTemp;
import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.TimeUtils;
import utils.WorkerService;
import utils.views.DividerItemDecoration;

public class TempMedicineFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected ProgressBar progressBar;
    protected TextView emptyList;
    protected View rootView;
    List<DrugDbModelTemp> list;

    public TempMedicineFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drugs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initView(view);
        // initView must come first, because the network callbacks change recyclerView, progressBar
        // and emptyList.
        getTempDrugs();

    }


    /**
     * Only makes the progress bar visible; no query or request runs here.
     */
    public void loadDashList() {

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * With a null model the add screen starts with no extras. Otherwise it gets the model, update
     * set to false and type "temp".
     */
    private void addDrugs(DrugModel model) {
        Intent intent = new Intent(getActivity(), AddMedicinePage1Temp.class);
        if (model != null) {
            intent.putExtra("data", model);
            intent.putExtra("update", false);
            intent.putExtra("type", "temp");
        }
        getActivity().finish();
        startActivityForResult(intent, 1212);
    }

    @Subscribe
    public void onDashResponse(DrugDbTempResponse event) {
        Log.e("onDashResponse", "onDashResponse");
        // Hides the progress bar and then calls loadDashList, which makes it visible again. The
        // event's contents are not read.
        progressBar.setVisibility(View.INVISIBLE);
        loadDashList();
    }


    /**
     * Does nothing without a network connection, so the views stay as initView left them.
     * Otherwise it posts a map holding only auth_key and handles the result asynchronously.
     */
    private void getTempDrugs() {

        if (NetWorkUtils.getInstance(getActivity()).isNetworkAvailable()) {

            HashMap<String, Object> obj = new HashMap<>();
            obj.put("auth_key", AppPrefs.getInstance(getActivity()).getAuthKey());


            Call<DrugDbTempResponse> call = Api.getInstance().getApiMethods().getTempDashBoardList(obj);

            Log.d("shdgrfy/", "getDrugs: " + call.request().url());

            call.enqueue(new Callback<DrugDbTempResponse>() {
                @Override
                public void onResponse(Call<DrugDbTempResponse> call, final Response<DrugDbTempResponse> response) {
                    // The body is null for a non-2xx response. On Android, Retrofit runs this
                    // callback on the main thread, so the views can be changed here.
                    DrugDbTempResponse drugDbTempResponse = response.body();
                    Log.d("fsgsfgfs", "hgshg" + drugDbTempResponse);
                    if(response.isSuccessful() && drugDbTempResponse != null && drugDbTempResponse.isSuccess()) {


                        // A successful response with null data changes no view, so the progress
                        // bar and empty view keep their current state.
                        if (drugDbTempResponse.getData() != null)
                            setListView(drugDbTempResponse.getData());

                    }else {
                        // A failed call, a null body or a false success flag all hide the list and
                        // show the empty view.
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.INVISIBLE);
                        emptyList.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<DrugDbTempResponse> call, Throwable t) {
                    // A failure is logged, the progress bar is hidden and the empty view is shown.
                    t.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    emptyList.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Nothing happens before initView has assigned recyclerView. An empty list hides the
     * RecyclerView and shows emptyList in its place.
     */
    private void setListView(List<DrugDbModelTemp> list) {

        if (recyclerView != null) {
            if (list.size() > 0) {

                for (DrugDbModelTemp item : list) {
                    // Each item gets the current TimeUtils.getTimeStamp() value as its unique task
                    // id before binding.
                    item.setUniqueTaskId(TimeUtils.getTimeStamp());
                }
                DrugsDBAdapterTemp adapter = new DrugsDBAdapterTemp(list, 1);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object object) {
                        DrugDbModelTemp drugDbModel = (DrugDbModelTemp) object;
                        Intent intent = new Intent(getContext(), DrugDetailsActivityTemp.class);
                        intent.putExtra("data", drugDbModel);
                        startActivityForResult(intent, 1212);
                    }

                    @Override
                    public void onEdit(Object object) {
                        DrugDbModelTemp drugDbModel = (DrugDbModelTemp) object;
                        Intent intent = new Intent(getContext(), AddMedicinePage1Temp.class);
                        intent.putExtra("data", drugDbModel);
                        intent.putExtra("update", true);
                        intent.putExtra("getGenericName", drugDbModel.getGenericName());
                        // Edits tell the edit screen "temp" as the type and pass the row's generic
                        // name with update set to true.
                        intent.putExtra("type", "temp");
                        startActivityForResult(intent, 1212);
                    }
                });
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.INVISIBLE);
                emptyList.setVisibility(View.GONE);
            }else {

                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                emptyList.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result for 1212 triggers WorkerService.getMedicineDashBoard; this fragment's own
        // list is not refetched here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1212) {

            WorkerService.getMedicineDashBoard(getContext());
        }
    }


    /**
     * Also looks up emptyList, which the callbacks and setListView toggle against the
     * RecyclerView.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        progressBar = view.findViewById(R.id.progressBar);
        emptyList = view.findViewById(R.id.emptyList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
