/*
 * Shows the user's allergies split into five lists by severity, each a RecyclerView with its own
 * empty-state label. Data moves in one direction: getAllergies fetches from the server, saveData
 * replaces the local ALLERGY table, and loadAllergies reads the rows back and hands them to
 * setListView, which buckets them and builds the adapters. The views, the lists, the request map
 * and the category data are static fields, so the static methods can only render after
 * onViewCreated has assigned the views. Deletions arrive through onDelete, which sends the removed
 * id through sync and then refetches the whole list; the menu opens the add dialog or refetches.
 */
package fragments.allergies;

import adapters.card.AllergyAdapter;
import adapters.card.AllergyAdapterMild;
import adapters.card.AllergyAdapterModerate;
import adapters.card.AllergyAdapterSevere;
import adapters.card.AllergyAdapterVeryMild;

import android.content.Context;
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
import android.widget.Toast;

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

public class AllergiesVerySevereFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated and static so the static load and network callbacks can reach
     * them; each holds one severity bucket.
     */
    public static RecyclerView recyclerView;
    public static RecyclerView recyclerView_severe;
    public static RecyclerView recyclerView_moderate;
    public static RecyclerView recyclerView_mild;
    public static RecyclerView recyclerView_very_mild;

    /**
     * Rows last read from the local database by loadAllergies.
     */
    public static List<AllergyModel> list = new ArrayList<>();
    /**
     * Items whose ids sync sends under "removed"; onDelete replaces it with a one-element list
     * before each sync.
     */
    public static List<AllergyModel> removed = new ArrayList<>();


    /**
     * Used by the static methods for network checks, stored auth key, toasts and string lookups.
     */
    public static Context context;
    public static TextView empty_very_sever;
    public static TextView empty_sever;
    public static TextView empty_moderate;
    public static TextView empty_mild;
    public static TextView empty_very_mild;

    /**
     * Request parameters shared by getAllergies and sync; keys put by sync ("removed", "data")
     * stay in the map and go along with later getAllergyList requests, since nothing removes them.
     */
    public static HashMap<String, Object> map = new HashMap<>();
    /**
     * Category list from the server, passed to every adapter; null until a category request
     * succeeds, and overwritten by both getCategory and getComonCategory.
     */
    public static List<AllergeyCategoryData> allergeyCategoryData ;
    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public AllergiesVerySevereFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_allergies, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        context = getContext();

        empty_very_sever = view.findViewById(R.id.empty_very_sever);
        empty_sever = view.findViewById(R.id.empty_severe);
        empty_mild = view.findViewById(R.id.empty_mild);
        empty_moderate = view.findViewById(R.id.empty_moderate);
        empty_very_mild = view.findViewById(R.id.empty_very_mild);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView_severe = view.findViewById(R.id.recyclerView_severe);
        recyclerView_moderate = view.findViewById(R.id.recyclerView_moderate);
        recyclerView_mild = view.findViewById(R.id.recyclerView_mild);
        recyclerView_very_mild = view.findViewById(R.id.recyclerView_very_mild);
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to more than one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Every list also gets its own divider decoration instance built from the same drawable.
        DividerItemDecoration divider = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(divider);

        LinearLayoutManager linearLayoutManager_severe = new LinearLayoutManager(getContext());
        recyclerView_severe.setLayoutManager(linearLayoutManager_severe);

        LinearLayoutManager linearLayoutManager_moderate = new LinearLayoutManager(getContext());
        recyclerView_moderate.setLayoutManager(linearLayoutManager_moderate);

        LinearLayoutManager linearLayoutManager_mild = new LinearLayoutManager(getContext());
        recyclerView_mild.setLayoutManager(linearLayoutManager_mild);


        LinearLayoutManager linearLayoutManager_very_mild = new LinearLayoutManager(getContext());
        recyclerView_very_mild.setLayoutManager(linearLayoutManager_very_mild);
        DividerItemDecoration divider_very_mild = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView_very_mild.addItemDecoration(divider_very_mild);



        DividerItemDecoration divider_mild = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView_mild.addItemDecoration(divider_mild);


        DividerItemDecoration divider_moderate = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView_moderate.addItemDecoration(divider_moderate);

        DividerItemDecoration divider_severe = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView_severe.addItemDecoration(divider_severe);


        // Category request starts before the delayed load below.
        getCategory();


        // After 1000 ms the cached rows are shown first, then a network fetch runs only on first
        // creation; after recreation onSaveInstanceState has put "data", so the bundle is non-null
        // and the cached rows alone are used.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAllergies();

                if (savedInstanceState == null)
                    getAllergies();
            }
        }, 1000);

    }

    /**
     * Reads every AllergyModel row through the ActiveAndroid Select query, replaces the shared
     * list and renders it; saveData calls this after each server refresh.
     */
    public static void loadAllergies() {
        // nothing to reload while this list has not been shown
        if (context == null) return;
        list = new Select().from(AllergyModel.class).execute();
        setListView(list);
    }

    /**
     * Returns silently when offline. A successful response with non-null data is stored through
     * saveData; otherwise a message equal to the inactive_profile string publishes "inactiveUser"
     * on RxBus, and anything else shows a generic error toast.
     */
    public static void getAllergies() {
        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            return;
        }
        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        Api.getInstance().getApiMethods().getAllergyList(map).enqueue(new Callback<AllergyResponse>() {
            @Override
            public void onResponse(Call<AllergyResponse> call, Response<AllergyResponse> response) {
                dismissProgressDialog();
                AllergyResponse response1 = response.body();
                if(response.isSuccessful() && response1.getData()!=null){

                    saveData(response1.getData());
                } else if (response1 != null && response1.getMessage().equals(context.getString(R.string.inactive_profile))) {
                    RxBus.publish("inactiveUser");
                }
                else{
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<AllergyResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * Replaces the local table with the server copy: the old rows are deleted first, outside the
     * transaction, then every item is saved inside one transaction.
     */
    public static void saveData(List<AllergyModel> data) {

        DbTables.deleteTable("ALLERGY");
        try {

            ActiveAndroid.beginTransaction();

            for (AllergyModel item : data) {

                item.save();

            }

            // Reached only if no save threw; endTransaction in the finally block then commits,
            // otherwise it rolls the inserts back while the earlier delete stays.
            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
        }

        // Reload from the database so the screen shows exactly what was stored; an empty data list
        // leaves the table empty and shows all five empty labels.
        loadAllergies();
    }

    /**
     * Instance-side category fetch using getContext rather than the static context; returns
     * silently when offline.
     */
    private void getCategory() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getApiMethods().getCategoryList(map).enqueue(new Callback<AllergeyCategoryModel>() {
            @Override
            public void onResponse(Call<AllergeyCategoryModel> call, Response<AllergeyCategoryModel> response) {
                dismissProgressDialog();
                if (getContext() == null) return; // the user has left the allergies
                AllergeyCategoryModel responseModel = response.body();
                // The status string must equal "success" for the data to be kept; on success the
                // shared category list is replaced even if the new data is empty or null.
                if (response.isSuccessful() && responseModel.getStatus().equals("success")) {

                    allergeyCategoryData = responseModel.getData();
                    Log.e("allergeyCategoryData","Data " + new Gson().toJson(allergeyCategoryData));
                    if(allergeyCategoryData!=null && allergeyCategoryData.size() > 0){
                        final ArrayList<String> category = new ArrayList<>();
                        for(int i =0 ; i< allergeyCategoryData.size();i++){
                            category.add(allergeyCategoryData.get(i).getName());
                        }


                        if (category.size() > 0) {
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getContext() == null) return; // the user has left the allergies
                                        ArrayAdapter<String> categoryArrayAdapter = new ArrayAdapter<String>(getContext(),
                                                android.R.layout.simple_spinner_item, category);
                                        categoryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    }
                                }, 500);
                            } catch (Exception e) {

                            }
                        }
                    }



                }else if(responseModel != null && responseModel.getMessage().equals(getString(R.string.inactive_profile))){
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<AllergeyCategoryModel> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }
    // subscribe event

    @Subscribe
    public void onDelete(AllergyModel allergyModel) {
        // Each delete event starts a fresh removed list, so one sync call sends exactly one id;
        // sync(null) puts null under "data".
        removed = new ArrayList<>();
        removed.add(allergyModel);
        sync(null);
    }

    /**
     * Buckets rows by getSeverityRange string: "5" very severe, "4" severe, "3" moderate, "2"
     * mild, "1" very mild; any other value is dropped. For ranges ["5","3","3","7"] the very
     * severe list gets one row, moderate two, and the "7" row appears nowhere.
     */
    public static void setListView(List<AllergyModel> data) {

        List<AllergyModel> verySeverList = new ArrayList<>();
        List<AllergyModel> severList = new ArrayList<>();
        List<AllergyModel> moderateList = new ArrayList<>();
        List<AllergyModel> mildList = new ArrayList<>();
        List<AllergyModel> veryMildList = new ArrayList<>();

        for(int i = 0;i<data.size();i++){
            String severityLevel  = data.get(i).getSeverityRange();
            if(severityLevel.equals("5")){
                verySeverList.add(data.get(i));
            }else if(severityLevel.equals("4")){
                severList.add(data.get(i));
            }
            else if(severityLevel.equals("3")){
                moderateList.add(data.get(i));
            }else if(severityLevel.equals("2")){
                mildList.add(data.get(i));
            }
            else if(severityLevel.equals("1")){
                veryMildList.add(data.get(i));
            }
        }

        // Starts an asynchronous category refetch that later rebuilds only the very severe
        // adapter, so the adapter set just below can be replaced when that response arrives.
        getComonCategory(verySeverList);

        // A non-empty bucket hides its empty label; an empty bucket still gets a new adapter so
        // rows from an earlier render are cleared, and its label is shown.
        if(verySeverList.size() != 0){
            if (recyclerView != null) {
                AllergyAdapter adapter = new AllergyAdapter(verySeverList,allergeyCategoryData);
                recyclerView.setAdapter(adapter);
            }
            empty_very_sever.setVisibility(View.GONE);
        }else{
            AllergyAdapter adapter = new AllergyAdapter(verySeverList,allergeyCategoryData);
            recyclerView.setAdapter(adapter);

            empty_very_sever.setVisibility(View.VISIBLE);
        }


        // Same pattern as the very severe list, using the severe adapter and label.
        if(severList.size() != 0){
            if (recyclerView_severe != null) {
                AllergyAdapterSevere adapter = new AllergyAdapterSevere(severList,allergeyCategoryData);
                recyclerView_severe.setAdapter(adapter);
            }
            empty_sever.setVisibility(View.GONE);
        }else{
            AllergyAdapterSevere allergyAdapterSevere = new AllergyAdapterSevere(severList,allergeyCategoryData);
            recyclerView_severe.setAdapter(allergyAdapterSevere);
            empty_sever.setVisibility(View.VISIBLE);
        }


        // Same pattern for the moderate bucket.
        if(moderateList.size() != 0){
            if (recyclerView_moderate != null) {
                AllergyAdapterModerate adapter = new AllergyAdapterModerate(moderateList,allergeyCategoryData);
                recyclerView_moderate.setAdapter(adapter);
            }
            empty_moderate.setVisibility(View.GONE);
        }else{
            AllergyAdapterModerate allergyAdapterModerate = new AllergyAdapterModerate(moderateList,allergeyCategoryData);
            recyclerView_moderate.setAdapter(allergyAdapterModerate);
            empty_moderate.setVisibility(View.VISIBLE);
        }


        // Same pattern for the mild bucket.
        if(mildList.size() != 0){
            if (recyclerView_mild != null) {
                AllergyAdapterMild adapter = new AllergyAdapterMild(mildList,allergeyCategoryData);
                recyclerView_mild.setAdapter(adapter);
            }
            empty_mild.setVisibility(View.GONE);
        }else{
            AllergyAdapterMild allergyAdapterMild = new AllergyAdapterMild(mildList,allergeyCategoryData);
            recyclerView_mild.setAdapter(allergyAdapterMild);
            empty_mild.setVisibility(View.VISIBLE);
        }



        // Same pattern for the very mild bucket.
        if(veryMildList.size() != 0){
            if (recyclerView_very_mild != null) {
                AllergyAdapterVeryMild adapter = new AllergyAdapterVeryMild(veryMildList,allergeyCategoryData);
                recyclerView_very_mild.setAdapter(adapter);
            }
            empty_very_mild.setVisibility(View.GONE);
        }else{
            AllergyAdapterVeryMild allergyAdapterMild = new AllergyAdapterVeryMild(veryMildList,allergeyCategoryData);
            recyclerView_very_mild.setAdapter(allergyAdapterMild);
            empty_very_mild.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static variant of getCategory using the shared context; on success it updates
     * allergeyCategoryData and rebuilds only the first RecyclerView with the given very severe
     * rows, so the other four lists keep the category data they were built with.
     */
    public static void getComonCategory(final List<AllergyModel> verySeverList){
        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        Api.getInstance().getApiMethods().getCategoryList(map).enqueue(new Callback<AllergeyCategoryModel>() {
            @Override
            public void onResponse(Call<AllergeyCategoryModel> call, Response<AllergeyCategoryModel> response) {
                dismissProgressDialog();
                AllergeyCategoryModel responseModel = response.body();
                if (response.isSuccessful() && responseModel.getStatus().equals("success")) {
                    allergeyCategoryData = responseModel.getData();
                    Log.e("allergeyCategoryData","Data " + new Gson().toJson(allergeyCategoryData));

                    if (recyclerView != null) {
                        AllergyAdapter adapter = new AllergyAdapter(verySeverList,allergeyCategoryData);
                        recyclerView.setAdapter(adapter);
                    }

                }else if(responseModel != null && responseModel.getMessage().equals(context.getString(R.string.inactive_profile))){
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<AllergeyCategoryModel> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_others supplies the action_add and action_sync items handled below.
        inflater.inflate(R.menu.menu_others, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                addAllergy();
                break;

            // Offline, this shows the no-connection toast and still calls getAllergies, which then
            // returns at its own network check.
            case R.id.action_sync:
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                    toast(getString(R.string.no_data_connection));
                }
                getAllergies();
                break;
        }
        // Delegating to super for every item keeps the return value whatever the framework default
        // is.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the shared map to the addAllergy endpoint with the ids from removed and the given
     * data; offline it returns with a toast and sends nothing.
     */
    public void sync(final ArrayList<AllergyModel> data) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        ArrayList<String> removeIds = new ArrayList<>();
        for (AllergyModel item : removed) {
            removeIds.add(item.getAllergyId());
        }

        map.put("removed", removeIds);
        map.put("data", data);

        Api.getInstance().getApiMethods().addAllergy(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse responseModel = response.body();
                // On success the whole list is fetched again through getAllergies, which saves and
                // redraws it, rather than editing the local rows directly.
                if (response.isSuccessful() && responseModel.isSuccess()) {
                    // update all
                    getAllergies();

                } else if (!isAdded()) {
                    return; // the user has left the screen
                } else if (responseModel != null && responseModel.getMessage().equals(getString(R.string.inactive_profile))) {
                    RxBus.publish("inactiveUser");
                } else {
                    // Other server failures show the server's own message.
                    toast(responseModel != null ? responseModel.getMessage() : getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * Display Add Allergy dialog
     */
    private void addAllergy() {
        AddAllergyDialog addAllergy = new AddAllergyDialog();
        Bundle bundle = new Bundle();
        // "5" is the same value setListView maps to the very severe bucket.
        bundle.putString("key","5");
        addAllergy.setArguments(bundle);
        addAllergy.show(getChildFragmentManager(), "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Makes savedInstanceState non-null on recreation, which skips the network fetch in
        // onViewCreated.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }
}
