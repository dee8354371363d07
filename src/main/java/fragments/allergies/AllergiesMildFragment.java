/*
 * Shows only the allergies whose severity range is "2", the mild group, from the same local
 * ActiveAndroid table the full list uses. Almost all state is static, so every instance and the
 * static methods share one RecyclerView, row list, request map and category list, and the static
 * context field is what the static network calls use for connectivity checks, prefs and strings.
 * View setup and the delayed load follow the full list; getAllergies feeds saveData, which
 * rewrites the table and redraws through loadAllergies and setListView. setListView filters the
 * rows and, when categories are not yet known, fetches them through getComonCategory before
 * attaching the adapter.
 */
package fragments.allergies;

import adapters.card.AllergyAdapter;

import android.content.Context;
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
import android.widget.Toast;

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

/**
 * to display Mild severity from all allergies.
 */
public class AllergiesMildFragment extends BaseFragment {

    /**
     * Context used by the static methods for the network check, auth key and strings; it needs a
     * value before getAllergies or getComonCategory run.
     */
    public static Context context;
    /**
     * Static, so it refers to the view of whichever instance ran onViewCreated last, and it keeps
     * that reference after the view is gone.
     */
    public static RecyclerView recyclerView;

    /**
     * Every stored row, unfiltered; setListView does the severity filtering on each draw.
     */
    public static List<AllergyModel> list = new ArrayList<>();
    /**
     * Allergies to report as removed on the next sync; onDelete replaces it with a one-item list
     * each time.
     */
    public static List<AllergyModel> removed = new ArrayList<>();
    /**
     * Shared request body; getAllergies and sync both write auth_key into it, and the removed and
     * data entries written by sync stay for later calls.
     */
    public static HashMap<String, Object> map = new HashMap<>();
    /**
     * Shared category list, null until getCategory or getComonCategory succeeds; setListView
     * checks it to decide whether to fetch.
     */
    public static List<AllergeyCategoryData> allergeyCategoryData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_allergies, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setHasOptionsMenu(true);
        context = getContext();

        recyclerView = v.findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // getCategory fills allergeyCategoryData asynchronously; if it has not arrived when the
        // delayed load below runs, setListView starts its own fetch through getComonCategory.
        getCategory();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAllergies();
                // savedInstanceState is non-null only on re-creation, since onSaveInstanceState
                // always writes a flag, so a restored screen shows stored rows without fetching.
                if(savedInstanceState == null){
                    getAllergies();
                }
            }
        }, 1000);
    }

    /**
     * Static so the callbacks inside the static getAllergies and saveData can redraw without a
     * fragment instance.
     */
    public static void loadAllergies(){
        // nothing to reload while this list has not been shown
        if (context == null) return;
        list = new Select().from(AllergyModel.class).execute();
        setListView(list);
    }

    /**
     * Same flow as in the full list, but the network check, auth key, strings and toast all go
     * through the static context.
     */
    public static void getAllergies(){
        if(!NetWorkUtils.getInstance(context).isNetworkAvailable()) return;
        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        Api.getInstance().getApiMethods().getAllergyList(map).enqueue(new Callback<AllergyResponse>() {
            @Override
            public void onResponse(@NonNull Call<AllergyResponse> call, @NonNull Response<AllergyResponse> response) {
                dismissProgressDialog();
                AllergyResponse allergyResponse=response.body();
                // Success with a data list rewrites the table; a message equal to inactive_profile
                // is broadcast as inactiveUser; anything else shows the generic error toast.
                if (response.isSuccessful() && allergyResponse.getData()!=null){
                    saveData(allergyResponse.getData());
                } else if(allergyResponse != null && allergyResponse.getMessage().equals(context.getString(R.string.inactive_profile))) {
                    RxBus.publish("inactiveUser");
                }else
                    Toast.makeText(context,context.getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<AllergyResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * Replaces the whole ALLERGY table, not just the mild rows, then redraws; the saves share one
     * transaction that is closed in finally even if a save throws.
     */
    public static void saveData(List<AllergyModel> data){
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
        loadAllergies();
    }

    private void getCategory(){

        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) return;
        HashMap<String, Object> param=new HashMap<>();
        param.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        Api.getInstance().getApiMethods().getCategoryList(param).enqueue(new Callback<AllergeyCategoryModel>() {
            @Override
            public void onResponse(@NonNull Call<AllergeyCategoryModel> call, @NonNull Response<AllergeyCategoryModel> response) {
                dismissProgressDialog();
                if (getContext() == null) return; // the user has left the allergies
                AllergeyCategoryModel model=response.body();
                // Only status "success" updates the shared categories, which later setListView
                // calls then use without fetching again.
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
                            try {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getContext() == null) return; // the user has left the allergies
                                        ArrayAdapter<String> categoryadapter = new ArrayAdapter<>(getContext(),
                                                android.R.layout.simple_spinner_item, category);

                                        // Specify the layout to use when the list of choices appears
                                        categoryadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    }
                                }, 500);
                            }catch (Exception e) {

                            }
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
     * Receives an AllergyModel event through EventBus; removed is replaced rather than appended
     * to, so each sync reports only this deletion, with null as data.
     */
    @Subscribe
    public void onDelete(AllergyModel allergyModel){
        removed=new ArrayList<>();
        removed.add(allergyModel);
        sync(null);
    }

    /**
     * Keeps the rows whose severity range equals "2", in stored order, and attaches them with the
     * categories. Example: stored severities "1", "2", "4", "2" give a two-row list holding the
     * second and fourth rows. While categories are still null the filtered list goes to
     * getComonCategory instead.
     */
    public static void setListView(List<AllergyModel> data){

        List<AllergyModel> filterList = new ArrayList<>();
        for(int i =0; i < data.size(); i++){
            if(data.get(i).getSeverityRange().equals("2"))
                filterList.add(data.get(i));
        }

        if(allergeyCategoryData != null) {
            // recyclerView is null before any view has been created, in which case nothing is
            // drawn until a later call.
            if (recyclerView != null) {
                AllergyAdapter adapter = new AllergyAdapter(filterList, allergeyCategoryData);
                recyclerView.setAdapter(adapter);
            }
        }else {
            getComonCategory(filterList);
        }
    }

    /**
     * Fetches the categories for a list already filtered by setListView and attaches the adapter
     * when they arrive. Offline it returns without drawing, so the screen stays as it was until a
     * later call.
     */
    public static void getComonCategory(final List<AllergyModel> filterList){

        if(!NetWorkUtils.getInstance(context).isNetworkAvailable()) return;
        HashMap<String, Object> param=new HashMap<>();
        param.put("auth_key", AppPrefs.getInstance(context).getAuthKey());

        Api.getInstance().getApiMethods().getCategoryList(param).enqueue(new Callback<AllergeyCategoryModel>() {
            @Override
            public void onResponse(@NonNull Call<AllergeyCategoryModel> call, @NonNull Response<AllergeyCategoryModel> response) {
                dismissProgressDialog();
                AllergeyCategoryModel model=response.body();
                if (response.isSuccessful() && model.getStatus().equals("success")){
                    // Storing the categories in the shared field before drawing means later
                    // setListView calls skip this fetch.
                    allergeyCategoryData = model.getData();
                    Log.e("allergeyCategoryData","Data "+new Gson().toJson(allergeyCategoryData));

                    // Skips drawing when no view has been created yet.
                    if(recyclerView != null) {
                        AllergyAdapter adapter = new AllergyAdapter(filterList, allergeyCategoryData);
                        recyclerView.setAdapter(adapter);
                    }

                } else if(model != null && model.getMessage().equals(context.getString(R.string.inactive_profile))) {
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
                // The toast only warns; getAllergies still runs and returns at its own network
                // check.
                if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
                    toast(getString(R.string.no_data_connection));
                getAllergies();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the removed IDs and the given list to the addAllergy endpoint; on success the static
     * getAllergies refetches, so the table is rewritten from the server rather than edited here.
     * Example: deleting one allergy whose ID is "17" sends removed as ["17"] and data as null.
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
                if (response.isSuccessful() && model.isSuccess()){
                    getAllergies();
                }  else if (!isAdded()) {
                    return; // the user has left the screen
                }  else if(model != null && model.getMessage().equals(getString(R.string.inactive_profile))) {
                    RxBus.publish("inactiveUser");

                } else
                    toast(model != null ? model.getMessage() : getString(R.string.something_went_wrong));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });

    }

    private void addAllergy() {
        AddAllergyDialog dialog = new AddAllergyDialog();
        Bundle bundle=new Bundle();
        // Passes "2" under "key", the same value setListView filters on.
        bundle.putString("key", "2");
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(),"");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writing any value makes the restored bundle non-null, which stops onViewCreated from
        // fetching again after re-creation.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }
}
