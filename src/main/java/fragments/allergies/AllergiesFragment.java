/*
 * Shows the user's allergy list in a RecyclerView, reading the rows from the local ActiveAndroid
 * table and refreshing that table from the server. On view creation it requests the category list,
 * then after one second draws the stored rows and, on a fresh start only, fetches the server list.
 * getAllergies hands a good response to saveData, which replaces the table and redraws through
 * loadAllergies and setListView. Deletions arrive as events in onDelete and go through sync, whose
 * success triggers another fetch. The map field is shared by getAllergies and sync, and
 * allergeyCategoryData, filled by getCategory, is passed to every adapter built.
 */
package fragments.allergies;

import adapters.card.AllergyAdapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.google.gson.Gson;

import fragments.BaseFragment;
import fragments.card.dialogs.AddAllergyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.AllergeyCategoryData;
import models.objectModel.AllergeyCategoryModel;
import models.objectModel.AllergyModel;
import models.responseModel.AllergyResponse;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.DbTables;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class AllergiesFragment extends BaseFragment {

    RecyclerView recyclerView;

    TextView empty_mild;
    TextView empty_moderate;
    TextView empty_sever;
    TextView empty_very_mild;
    TextView empty_very_sever;

    /**
     * Rows last read from the local table; loadAllergies replaces the whole reference rather than
     * editing it.
     */
    List<AllergyModel> list = new ArrayList<>();
    /**
     * Allergies to report as removed on the next sync; onDelete replaces it with a one-item list
     * each time.
     */
    List<AllergyModel> removed = new ArrayList<>();
    /**
     * Request body reused across calls: getAllergies and sync both put auth_key into it, and the
     * removed and data entries written by sync stay in it for later requests.
     */
    HashMap<String, Object> map = new HashMap<>();
    /**
     * Categories from the server; stays null until getCategory succeeds, and setListView passes
     * whatever it holds at that moment to the adapter.
     */
    List<AllergeyCategoryData> allergeyCategoryData;



    public AllergiesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_allergies, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setHasOptionsMenu(true);

        empty_very_sever = v.findViewById(R.id.empty_very_sever);
        empty_sever = v.findViewById(R.id.empty_severe);
        empty_mild = v.findViewById(R.id.empty_mild);
        empty_moderate = v.findViewById(R.id.empty_moderate);
        empty_very_mild = v.findViewById(R.id.empty_very_mild);
        recyclerView = v.findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // getCategory runs asynchronously, and the one-second delay below gives it time to fill
        // allergeyCategoryData before the first adapter is built; nothing waits for it, so a
        // slower reply leaves that adapter with null categories.
        getCategory();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAllergies();
                // savedInstanceState is non-null only on re-creation, because onSaveInstanceState
                // always writes a flag; in that case the stored rows are shown without a new
                // server fetch.
                if(savedInstanceState == null){
                    getAllergies();
                }
            }
        }, 1000);
    }

    public void loadAllergies(){
        // Reads every AllergyModel row, with no filter or ordering set here, and rebuilds the
        // adapter from it.
        list = new Select().from(AllergyModel.class).execute();
        setListView(list);
    }

    public void getAllergies(){
        // Returns silently when offline, leaving the locally stored list on screen.
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) return;
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getApiMethods().getAllergyList(map).enqueue(new Callback<AllergyResponse>() {
            @Override
            public void onResponse(@NonNull Call<AllergyResponse> call, @NonNull Response<AllergyResponse> response) {
                dismissProgressDialog();
                AllergyResponse allergyResponse=response.body();
                // A successful body with a data list replaces the local table; otherwise a message
                // equal to the inactive_profile string is broadcast as inactiveUser on RxBus, and
                // any other outcome shows the generic error toast.
                if (response.isSuccessful() && allergyResponse.getData()!=null){
                    saveData(allergyResponse.getData());
                } else if(allergyResponse != null && allergyResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                    RxBus.publish("inactiveUser");

                }else
                    toast(getString(R.string.something_went_wrong));
            }

            @Override
            public void onFailure(@NonNull Call<AllergyResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * Replaces the ALLERGY table with the server list and redraws. The saves share one
     * transaction: setTransactionSuccessful is reached only after every save returns, and
     * endTransaction sits in finally so the transaction is closed even when a save throws.
     */
    private void saveData(List<AllergyModel> data){
        DbTables.deleteTable("ALLERGY");
        try {
            ActiveAndroid.beginTransaction();
            for (AllergyModel model:data){
                model.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        }finally {
            ActiveAndroid.endTransaction();
        }
        // Reading back from the table, rather than drawing data directly, keeps the screen
        // identical to what is stored.
        loadAllergies();
    }

    private void getCategory(){

        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) return;
        // A local map, unlike the shared map field, so this request carries only auth_key.
        HashMap<String, Object> param=new HashMap<>();
        param.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        Api.getInstance().getApiMethods().getCategoryList(param).enqueue(new Callback<AllergeyCategoryModel>() {
            @Override
            public void onResponse(@NonNull Call<AllergeyCategoryModel> call, @NonNull Response<AllergeyCategoryModel> response) {
                dismissProgressDialog();
                if (getContext() == null) return; // the user has left the allergies
                AllergeyCategoryModel model=response.body();
                // Only a status of exactly "success" stores the categories; on any other reply
                // allergeyCategoryData keeps its earlier value.
                if (response.isSuccessful() && model.getStatus().equals("success")){
                    allergeyCategoryData = model.getData();
                    Log.e("allergeyCategoryData","Data "+new Gson().toJson(allergeyCategoryData));

                    if(allergeyCategoryData != null && allergeyCategoryData.size() > 0){
                        final ArrayList<String> category = new ArrayList<>();
                        for(int i = 0; i < allergeyCategoryData.size(); i++) {
                            String cat = allergeyCategoryData.get(i).getName();
                            category.add(cat);
                        }
                        if(category.size() > 0) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getContext() == null) return; // the user has left the allergies
                                    ArrayAdapter<String> categoryadapter = new ArrayAdapter<String>(getContext(),
                                            android.R.layout.simple_spinner_item, category);

                                    // Specify the layout to use when the list of choices appears
                                    categoryadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                }
                            },500);
                        }
                    }
                } else if(model != null && model.getMessage().equals(getString(R.string.inactive_profile))) {
                    RxBus.publish("inactiveUser");

                }

            }

            @Override
            public void onFailure(@NonNull Call<AllergeyCategoryModel> call, @NonNull Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }


    /**
     * Receives an AllergyModel event through EventBus and asks the server to drop it. removed is
     * replaced, not appended to, so each sync reports only the latest deletion, and null is sent
     * as data.
     */
    @Subscribe
    public void onDelete(AllergyModel allergyModel){
        removed=new ArrayList<>();
        removed.add(allergyModel);
        sync(null);
    }

    /**
     * Builds a new adapter on every call, so both the rows and the current categories are picked
     * up; while categories are still null the adapter receives null.
     */
    private void setListView(List<AllergyModel> data){
        AllergyAdapter adapter = new AllergyAdapter(data, allergeyCategoryData);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_others, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_add:
                addAllergy();
                break;

            case R.id.action_sync:
                // The toast only warns; getAllergies is still called and returns at its own
                // network check.
                if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
                    toast(getString(R.string.no_data_connection));
                getAllergies();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the removed IDs and the given list to the addAllergy endpoint. On success it calls
     * getAllergies, so the local table is rewritten from the server's updated list rather than
     * edited here. Example: after deleting one allergy whose ID is "17", removed holds ["17"] and
     * data is null.
     */
    public void sync(ArrayList<AllergyModel> list) {
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()){
            toast(getString(R.string.no_data_connection));
            return;
        }
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        ArrayList<String> rem=new ArrayList<>();

        for (AllergyModel model:removed){
            rem.add(model.getAllergyId());
        }

        map.put("removed",rem);
        map.put("data",list);

        Api.getInstance().getApiMethods().addAllergy(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse model=response.body();
                // A failed reply whose message matches inactive_profile is broadcast; any other
                // failure shows the server's own message.
                if (response.isSuccessful() && model.isSuccess()){
                    getAllergies();
                }  else if(model != null && model.getMessage().equals(getString(R.string.inactive_profile))) {
                    RxBus.publish("inactiveUser");

                } else
                    toast(model != null ? model.getMessage() : getString(R.string.something_went_wrong));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.something_went_wrong));
            }
        });

    }

    private void addAllergy() {
        // No arguments are set, so the dialog gets no severity key, unlike AllergiesMildFragment
        // which passes "2".
        AddAllergyDialog dialog = new AddAllergyDialog();
        dialog.show(getChildFragmentManager(),"");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writing any value makes the restored bundle non-null, which is what stops onViewCreated
        // from fetching again after re-creation.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }
}
