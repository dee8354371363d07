/*
 * Shows the allergies whose severity range is "4" in a list drawn from the local ALLERGY table. On
 * start it asks the server for the allergy categories, then after one second reads the table and,
 * only on a fresh start, fetches every allergy from the server. A successful fetch wipes and
 * refills the table and redraws this list. Deletion events send the removed id to the server and
 * trigger a new fetch. State is held in static fields so static methods can load, save and redraw
 * without an instance, and the stored categories let later redraws skip the category request.
 */
package fragments.allergies;

import adapters.card.AllergyAdapter;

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

public class AllergiesSevereFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated; adapters are attached only while this is non-null.
     */
    public static RecyclerView recyclerView;
    /**
     * Context used by the static methods for the network check, the auth key, strings and toasts.
     */
    public static Context context;
    /**
     * All allergy rows from the database regardless of severity; only rows with range "4" are
     * shown.
     */
    public static List<AllergyModel> list = new ArrayList<>();
    /**
     * Allergies whose ids sync sends as "removed"; each onDelete swaps in a new single-item list.
     */
    public static List<AllergyModel> removed = new ArrayList<>();

    /**
     * Request body shared by getAllergies and sync, so entries sync adds ("removed", "data")
     * remain in it for later getAllergies requests.
     */
    public static HashMap<String, Object> map = new HashMap<>();
    /**
     * Server categories kept for building the adapter; null until a category request succeeds,
     * which makes setListView request them itself.
     */
    public static List<AllergeyCategoryData> allergeyCategoryData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_allergies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Required for onCreateOptionsMenu to run and show the sync and add actions.
        setHasOptionsMenu(true);
        context = getContext();
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(),
                R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        // Started ahead of the delayed load; if its reply lands within the second, setListView
        // uses the stored categories instead of requesting them again.
        getCategory();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAllergies();
                // A restored fragment always has a non-null bundle, since onSaveInstanceState
                // writes a flag, so only a fresh start asks the server.
                if (savedInstanceState == null)
                    getAllergies();
            }
        }, 1000);
    }

    /**
     * loads all recorded allergies
     */
    public static void loadAllergies() {
        // nothing to reload while this list has not been shown
        if (context == null) return;
        // All severities are read; setListView keeps only range "4".
        list = new Select().from(AllergyModel.class).execute();
        setListView(list);
    }

    public static void getAllergies() {
        // With no network this does nothing, leaving the database-drawn list as it is.
        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            return;
        }
        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        Call<AllergyResponse> loginResponseCall = Api.getInstance().getApiMethods().getAllergyList(map);
        loginResponseCall.enqueue(new Callback<AllergyResponse>() {
            @Override
            public void onResponse(Call<AllergyResponse> call, Response<AllergyResponse> response) {
                dismissProgressDialog();
                AllergyResponse body = response.body();
                // Non-null data in a successful reply replaces the table; any other reply shows
                // either the inactive-user event or a generic toast, chosen by the server message.
                if (response.isSuccessful() && body.getData() != null) {
                    saveData(body.getData());
                } else {
                    if (body != null && body.getMessage().equals(context.getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    } else {
                        Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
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
     * Save list data into database
     *
     * @param data allergies to store
     */
    public static void saveData(List<AllergyModel> data) {
        // Clearing happens before and outside the transaction and removes rows of every severity,
        // including those the moderate list reads; they are then refilled from data.
        DbTables.deleteTable("ALLERGY");
        try {
            ActiveAndroid.beginTransaction();
            for (AllergyModel allergyData : data) {
                allergyData.save();
            }
            // Commit is marked only once all saves return; the finally block ends the transaction
            // even if one throws.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        //load all data from database
        loadAllergies();
    }
    /**
     * Call Api to get category
     */

    private void getCategory() {

        // Builds its own map with the fragment's context, leaving the shared static request body
        // unchanged.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Call<AllergeyCategoryModel> loginResponseCall = Api.getInstance().getApiMethods().getCategoryList(map);
        loginResponseCall.enqueue(new Callback<AllergeyCategoryModel>() {
            @Override
            public void onResponse(Call<AllergeyCategoryModel> call, Response<AllergeyCategoryModel> response) {
                dismissProgressDialog();
                if (getContext() == null) return; // the user has left the allergies
                AllergeyCategoryModel bResponse = response.body();

                // Categories are stored only on a "success" status; otherwise only the
                // inactive-profile message is acted on, with no toast.
                if (response.isSuccessful() && bResponse.getStatus().equals("success")) {
                    allergeyCategoryData = bResponse.getData();
                    Log.e("allergeyCategoryData", "Data " + new Gson().toJson(allergeyCategoryData));
                    if (allergeyCategoryData != null) {
                        ArrayList<String> spinnerArrayName = new ArrayList<>();
                        if (allergeyCategoryData.size() > 0) {
                            for (int i = 0; i < allergeyCategoryData.size(); i++) {
                                spinnerArrayName.add(allergeyCategoryData.get(i).getName());
                            }
                            if (spinnerArrayName.size() > 0) {
                                try {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getContext() == null) return; // the user has left the allergies
                                            ArrayAdapter<String> spinnerArrayAdapterCat = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, spinnerArrayName);
                                            spinnerArrayAdapterCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        }
                                    }, 500);
                                } catch (Exception e) {
                                }

                            }
                        }

                    }
                } else {
                    if (bResponse != null && bResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<AllergeyCategoryModel> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    @Subscribe
    public void onDelete(AllergyModel allergyModel) {
        removed = new ArrayList<>();
        removed.add(allergyModel);
        sync(null);
    }

    public static void setListView(List<AllergyModel> list) {
        // Keeps rows with severity range "4"; for example ranges "2", "4" and "3" leave one row.
        List<AllergyModel> filterList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSeverityRange().equals("4")) {
                filterList.add(list.get(i));
            }
        }

        // Draws now when categories are held; otherwise the category request draws later, and
        // nothing is drawn if it is skipped offline or fails.
        if (allergeyCategoryData != null) {
            if (recyclerView != null) {
                AllergyAdapter adapter = new AllergyAdapter(filterList, allergeyCategoryData);
                recyclerView.setAdapter(adapter);
            }
        } else {
            getComonCategory(filterList);

        }
    }

    /**
     * Call Api which will return response for common category
     */

    public static void getComonCategory(final List<AllergyModel> filterList) {
        // Requests the categories and, once they arrive, draws the filtered list captured from
        // setListView.
        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        Call<AllergeyCategoryModel> loginResponseCall = Api.getInstance().getApiMethods().getCategoryList(map);
        loginResponseCall.enqueue(new Callback<AllergeyCategoryModel>() {
            @Override
            public void onResponse(Call<AllergeyCategoryModel> call, Response<AllergeyCategoryModel> response) {
                dismissProgressDialog();
                AllergeyCategoryModel bResponse = response.body();

                if (response.isSuccessful() && bResponse.getStatus().equals("success")) {
                    // Keeping the categories lets every later setListView call draw without a
                    // request.
                    allergeyCategoryData = bResponse.getData();
                    Log.e("allergeyCategoryData", "Data " + new Gson().toJson(allergeyCategoryData));
                    if (recyclerView != null) {
                        AllergyAdapter adapter = new AllergyAdapter(filterList, allergeyCategoryData);
                        recyclerView.setAdapter(adapter);
                    }

                } else {
                    if (bResponse != null && bResponse.getMessage().equals(context.getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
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
        inflater.inflate(R.menu.menu_others, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                // The toast only informs the user offline; getAllergies then returns on its own
                // network check.
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
                    toast(getString(R.string.no_data_connection));
                getAllergies();
                break;
            case R.id.action_add:
                addAllergy();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * save the data to server
     */
    public void sync(ArrayList<AllergyModel> data) {
        // Returning here leaves removed unchanged until the next onDelete.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        ArrayList<String> ids = new ArrayList<>();
        // Collects only the ids; one deleted allergy gives a one-element "removed" list.
        for (AllergyModel lifestyle : removed) {
            ids.add(lifestyle.getAllergyId());
        }
        map.put("removed", ids);
        // Null when coming from onDelete, so the request carries removals only.
        map.put("data", data);
        Call<BaseResponse> loginResponseCall = Api.getInstance().getApiMethods().addAllergy(map);
        loginResponseCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse bResponse = response.body();
                if (response.isSuccessful() && bResponse.isSuccess()) {
                    // Success triggers a new fetch, which refills the table through saveData and
                    // redraws.
                    getAllergies();
                } else if (isAdded()) {
                    if (bResponse != null && bResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    } else {
                        toast(bResponse != null ? bResponse.getMessage() : getString(R.string.something_went_wrong));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    private void addAllergy() {
        AddAllergyDialog dialog = new AddAllergyDialog();
        Bundle bundle = new Bundle();
        // Passes "4", the value setListView keeps, as the dialog's "key" argument.
        bundle.putString("key", "4");
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Ensures the restored bundle is non-null, so onViewCreated draws from the database
        // without a server fetch.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }
}
