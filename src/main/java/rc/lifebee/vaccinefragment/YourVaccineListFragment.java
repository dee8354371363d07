/*
 * Lists the vaccines a family member has already received, in two two-column grids: a general list
 * and a COVID list. onCreateView sets up both grids and reads the member from the host activity's
 * "vaccineUser" extra; getVaccineList runs only when that member is present. That method starts
 * two independent Retrofit requests keyed by the stored auth key and the member's vid. Their
 * callbacks may arrive in either order, and each fills only its own grid through setListView or
 * setSpinnerCovid. A server message matching the inactive-profile string publishes "inactiveUser"
 * on RxBus instead.
 */
package rc.lifebee.vaccinefragment;

import adapters.vaccine.VaccinesAlreadyGridAdapter;
import adapters.vaccine.VaccinesCovidAlreadyGridAdapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.google.gson.Gson;

import fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.VaccineAlreadyModel;
import models.objectModel.VaccineTImeModel;
import models.objectModel.VaccineUserModel;
import models.responseModel.CovidVaccineModel;
import models.responseModel.CovidVaccineModelItem;
import models.responseModel.VaccineFullListResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class YourVaccineListFragment extends BaseFragment {

    TextView text,text_empty;
    RecyclerView recyclerView,recyclerView_covid;

    String vaccineType="ADULT",userFilter,adult;
    VaccineTImeModel tImeModels;
    VaccineUserModel userModel;
    View btnPlanner,btnUpdate;
    String ageId;
    Spinner spinnerPeriod;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.your_vaccine_list, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView_covid = v.findViewById(R.id.recyclerView_covid);
        text_empty=v.findViewById(R.id.text_empty);
        spinnerPeriod=v.findViewById(R.id.spinnerPeriod);
        // A span count of 2 lays the vaccine cards out in two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);
        Drawable dividerlow = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
        DividerItemDecoration devider = new DividerItemDecoration(dividerlow);
        recyclerView.addItemDecoration(devider);

        // The COVID grid gets its own layout manager and decoration, because a LayoutManager can
        // be attached to only one RecyclerView at a time.
        GridLayoutManager layoutManager_covid = new GridLayoutManager(getActivity(),2);
        recyclerView_covid.setLayoutManager(layoutManager_covid);
       Drawable dividerlow_covid = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
        DividerItemDecoration devider_covid = new DividerItemDecoration(dividerlow_covid);
        recyclerView_covid.addItemDecoration(devider_covid);

        // With no member extra, no request is made and both grids stay without adapters, so they
        // show nothing.
        userModel = getActivity().getIntent().getParcelableExtra("vaccineUser");
        if (userModel != null) {
            getVaccineList();
        }




        return v;
    }

    void getVaccineList() {
        // Each request builds its own parameter map with the same auth_key and member_id values,
        // so the two calls share no mutable state.
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getActivity()).getAuthKey());
        params.put("member_id", userModel.getVid());

        Api.getInstance().getApiMethods().getVaccineAlreadyList(params).enqueue(new Callback<VaccineFullListResponse>() {
            @Override
            public void onResponse(Call<VaccineFullListResponse> call, Response<VaccineFullListResponse> response) {
                // A non-2xx HTTP response is ignored entirely and leaves the grid as it was.
                if (response.isSuccessful()) {

                    VaccineFullListResponse responseBody = response.body();
                    // Both the success flag and non-null data are required. An empty list skips
                    // setListView, so any adapter already set keeps showing its old items.
                    if (responseBody.isSuccess() && responseBody.getData() != null) {
                        List<VaccineAlreadyModel> dataList = responseBody.getData();
                        if (dataList.size() != 0) {
                            setListView(dataList);
                        }
                    } else if (responseBody.getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<VaccineFullListResponse> call, Throwable t) {
                // Network or parsing failures are posted as the Throwable itself on the default
                // EventBus, leaving handling to its subscribers.
                EventBus.getDefault().post(t);
            }
        });


        HashMap<String, Object> params1 = new HashMap<>();
        params1.put("auth_key", AppPrefs.getInstance(getActivity()).getAuthKey());
        params1.put("member_id", userModel.getVid());

        Api.getInstance().getApiMethods().getCovidVaccineList(params1).enqueue(new Callback<CovidVaccineModel>() {
            @Override
            public void onResponse(Call<CovidVaccineModel> call, Response<CovidVaccineModel> response) {
                if (response.isSuccessful()) {
                    Log.e("Covid response","Covid Response "+new Gson().toJson(response.body()));
                    CovidVaccineModel responseBody = response.body();
                    // Unlike the general list, this branch does not check a success flag; non-null
                    // data alone is enough to fill the grid.
                    if (responseBody.getData() != null) {

                        List<CovidVaccineModelItem> dataList = responseBody.getData();
                        List<CovidVaccineModelItem> dataList1=new ArrayList<>();

                        // Example: three items with isTaken true, false, true give a two-item
                        // list. If none are taken, the list passed on is empty and the COVID grid
                        // is hidden. An empty server list skips this block and leaves the grid
                        // unchanged.
                        if (dataList.size() != 0) {
                            // only vaccines already taken are shown
                            for(int i=0;i<dataList.size();i++){
                                if(dataList.get(i).isTaken()){
                                    dataList1.add(dataList.get(i));
                                }
                            }
                            setSpinnerCovid(dataList1);
                        }
                    } else if (responseBody.getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<CovidVaccineModel> call, Throwable t) {
                // COVID request failures are shown to the user, while the fragment is attached, as
                // a short toast of the exception message instead of going to EventBus.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Binds the already-filtered COVID list to its grid with a new adapter each time and shows the
     * grid only when the list has at least one item.
     */
    private void setSpinnerCovid(List<CovidVaccineModelItem> dataList) {
        VaccinesCovidAlreadyGridAdapter adapter = new VaccinesCovidAlreadyGridAdapter(dataList);
        recyclerView_covid.setAdapter(adapter);
        if(!dataList.isEmpty()){
            recyclerView_covid.setVisibility(View.VISIBLE);
        }else{
            recyclerView_covid.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the general grid's adapter on each call. Its visibility is never changed, unlike
     * the COVID grid.
     */
    private void setListView(List<VaccineAlreadyModel> dataList) {
        VaccinesAlreadyGridAdapter adapter = new VaccinesAlreadyGridAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }



}
