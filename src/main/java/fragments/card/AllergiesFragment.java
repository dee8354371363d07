/*
 * Shows the user's allergies from a local table and keeps that table in step with the server.
 * onViewCreated first asks for allergy categories, then after a delay lists the stored allergies
 * and, on a fresh view, fetches them from the server. saveData replaces the table with a fetched
 * list, which is then listed again. Deletions arrive as EventBus AllergyModel events and are
 * posted through sync, whose success triggers another fetch. The field map is shared by
 * getAllergies and sync, and each adapter rebuild pairs the current list with whatever categories
 * have arrived so far.
 */
package fragments.card;

import adapters.card.AllergyAdapter;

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
    /**
     * Rows last read from the table; getCategory rebuilds the adapter with this, so before the
     * first load it is the empty initial list.
     */
    List<AllergyModel> list = new ArrayList<>();
    /**
     * Allergies whose ids sync sends as "removed"; onDelete replaces it with a one-item list each
     * time.
     */
    List<AllergyModel> removed = new ArrayList<>();
    /**
     * Request body shared by getAllergies and sync; the "removed" and "data" keys that sync puts
     * stay in it for later allergy fetches.
     */
    HashMap<String, Object> map = new HashMap<>();
    TextView empty_very_sever, empty_sever, empty_mild, empty_moderate, empty_very_mild;
    /**
     * Categories from the server; null until getCategory succeeds, and passed as is to each
     * AllergyAdapter.
     */
    List<AllergeyCategoryData> allergeyCategoryData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_allergies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        empty_very_sever = (TextView) view.findViewById(R.id.empty_very_sever);
        empty_sever = (TextView) view.findViewById(R.id.empty_severe);
        empty_mild = (TextView) view.findViewById(R.id.empty_mild);
        empty_moderate = (TextView) view.findViewById(R.id.empty_moderate);
        empty_very_mild = (TextView) view.findViewById(R.id.empty_very_mild);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        getCategory();

        // The delay gives getCategory time to fill allergeyCategoryData before the adapter is
        // built. Categories that arrive later rebuild the adapter with the current list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAllergies();
                // Only a fresh view fetches from the server; after recreation the stored table is
                // shown as is.
                if (savedInstanceState == null)
                    getAllergies();

            }
        }, 1000);

    }

    /**
     * Reads every AllergyModel row from the local table into a new list, replacing the field
     * rather than updating it in place.
     */
    public void loadAllergies() {
        list =
                new Select()
                        .from(AllergyModel.class)
                        .execute();
        setListView(list);
    }


    /**
     * When offline it returns silently. A reply with data goes to saveData, an inactive-profile
     * message publishes "inactiveUser" on RxBus, and anything else shows a generic error toast.
     */
    public void getAllergies() {
        boolean networkAvailable = NetWorkUtils.getInstance(getContext()).isNetworkAvailable();
        if (!networkAvailable)
            return;

        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        Api.getInstance()
                .getApiMethods()
                .getAllergyList(map)
                .enqueue(new Callback<AllergyResponse>() {
                    @Override
                    public void onResponse(Call<AllergyResponse> call, Response<AllergyResponse> response) {
                        dismissProgressDialog();
                        AllergyResponse allergyResponse = response.body();
                        if (response.isSuccessful()
                                && allergyResponse.getData() != null)
                            saveData(allergyResponse.getData());
                        else if (allergyResponse != null && allergyResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                            RxBus.publish("inactiveUser");
                        } else {
                            toast(getString(R.string.something_went_wrong));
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
     * Replaces the local table with the server list. The delete runs first, outside the
     * transaction. All saves then share one transaction, which endTransaction closes even if a
     * save throws, and the inserts are kept only when setTransactionSuccessful was reached. An
     * empty list leaves the table empty.
     */
    private void saveData(List<AllergyModel> data) {
        DbTables.deleteTable("ALLERGY");

        try {

            ActiveAndroid.beginTransaction();
            for (AllergyModel item : data) {
                item.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {

            ActiveAndroid.endTransaction();
        }

        // Re-reads the table so the view shows what was actually stored.
        loadAllergies();
    }

    /**
     * When offline it returns with no message, leaving allergeyCategoryData null, so adapters are
     * built without categories.
     */
    private void getCategory() {
        boolean networkAvailable = NetWorkUtils.getInstance(getContext()).isNetworkAvailable();
        if (!networkAvailable)
            return;

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        Api.getInstance()
                .getApiMethods()
                .getCategoryList(hashMap)
                .enqueue(new Callback<AllergeyCategoryModel>() {
                    @Override
                    public void onResponse(Call<AllergeyCategoryModel> call, Response<AllergeyCategoryModel> response) {
                        dismissProgressDialog();
                        AllergeyCategoryModel allergyCategoryModel = response.body();
                        if (response.isSuccessful()
                                && allergyCategoryModel.getStatus().equals("success")) {
                            allergeyCategoryData = allergyCategoryModel.getData();
                            Log.e("allergeyCategoryData", "Data " + new Gson().toJson(allergeyCategoryData));
                            // A missing or empty category list leaves the current adapter as it
                            // is.
                            if (allergeyCategoryData == null || allergeyCategoryData.size() <= 0) {
                                return;
                            }
                            // Rebuilds with the current list, which is still the empty initial
                            // list if this reply arrives before the one-second delayed load.
                            setListView(list);
                            final List<String> category = new ArrayList<>();
                            for (int i = 0; i < allergeyCategoryData.size(); i++) {
                                category.add(allergeyCategoryData.get(i).getName());
                            }
                            if (category.size() > 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getContext() == null) return; // the user has left the allergies
                                        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, category);
                                        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                                    }
                                }, 500);

                            }
                        } else if (allergyCategoryModel != null && allergyCategoryModel.getMessage().equals(getString(R.string.inactive_profile)))
                            RxBus.publish("inactiveUser");
                    }

                    @Override
                    public void onFailure(Call<AllergeyCategoryModel> call, Throwable t) {
                        dismissProgressDialog();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * EventBus handler for a deleted allergy. Its id is sent as removed with a null data list, so
     * only the removal reaches the server; the local table changes only when the follow-up fetch
     * in sync replaces it.
     */
    @Subscribe
    public void onDelete(AllergyModel model) {
        removed = new ArrayList<>();
        removed.add(model);
        sync(null);
    }

    /**
     * Makes a new AllergyAdapter on every call rather than updating the old one; categories may
     * still be null here.
     */
    private void setListView(List<AllergyModel> list) {


        AllergyAdapter allergyAdapter = new AllergyAdapter(list, allergeyCategoryData);
        recyclerView.setAdapter(allergyAdapter);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_others, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add:
                addAllergy();
                break;

            // When offline the toast is shown and getAllergies still runs, but it returns at once,
            // so nothing is fetched.
            case R.id.action_sync:
                boolean networkAvailable = NetWorkUtils.getInstance(getContext()).isNetworkAvailable();
                if (!networkAvailable)
                    toast(getString(R.string.no_data_connection));
                getAllergies();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the ids in removed under "removed" and the given list under "data" via addAllergy. On
     * success the list is fetched again, which rewrites the local table. An inactive profile
     * publishes "inactiveUser"; any other failure shows the server's message, or a generic one
     * when there is no body.
     */
    public void sync(ArrayList<AllergyModel> data) {
        boolean networkAvailable = NetWorkUtils.getInstance(getContext()).isNetworkAvailable();
        if (!networkAvailable) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        ArrayList<String> list = new ArrayList<>();

        for (AllergyModel item : removed)
            list.add(item.getAllergyId());
        map.put("removed", list);
        map.put("data", data);

        Api.getInstance()
                .getApiMethods()
                .addAllergy(map)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        dismissProgressDialog();
                        BaseResponse baseResponse = response.body();
                        if (response.isSuccessful()
                                && baseResponse.isSuccess()) {
                            getAllergies();

                        } else if (baseResponse != null && baseResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                            RxBus.publish("inactiveUser");

                        } else
                            toast(baseResponse != null ? baseResponse.getMessage() : getString(R.string.something_went_wrong));

                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        dismissProgressDialog();
                        t.printStackTrace();
                    }
                });

    }

    /**
     * Shown from the child fragment manager with an empty tag; nothing here waits for its result.
     */
    private void addAllergy() {
        AddAllergyDialog addAllergyDialog = new AddAllergyDialog();
        addAllergyDialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag's value is never read. Storing anything makes the restored bundle non-null,
        // which is what onViewCreated checks to skip the server fetch.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }
}
