/*
 * Shows the allergies whose severity range is "3" in a list that is always drawn from the local
 * ALLERGY table. On start it requests the allergy categories, then after one second draws the list
 * from the database and, unless the fragment is being restored, fetches all allergies from the
 * server. A successful fetch replaces the whole table and redraws. Deletions arrive as events and
 * are sent to the server, and the list is fetched again afterwards. Most state lives in static
 * fields so the static network and database methods can run without an instance, and the
 * categories fetched once are reused by every later redraw.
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

public class AllergiesModerateFragment extends BaseFragment {

    /**
     * Set in onViewCreated; setListView and the category callback attach an adapter only while it
     * is non-null.
     */
    public static RecyclerView recyclerView;
    /**
     * Context the static methods use for the network check, the stored auth key, string lookups
     * and toasts.
     */
    public static Context context;
    /**
     * Every allergy row read from the database, of all severities; setListView narrows it to this
     * fragment's range before display.
     */
    public static List<AllergyModel> list = new ArrayList<>();
    /**
     * Allergies whose ids sync sends under "removed"; onDelete replaces this with a fresh one-item
     * list each time rather than adding to it.
     */
    public static List<AllergyModel> removed = new ArrayList<>();

    /**
     * Request body shared by getAllergies and sync; because the same map is reused, the "removed"
     * and "data" entries sync puts in it are still present in later getAllergies requests.
     */
    public static HashMap<String, Object> map = new HashMap<>();
    /**
     * Categories from the server, kept so setListView can build the adapter without another
     * request; null until a category call succeeds.
     */
    public static List<AllergeyCategoryData> allergeyCategoryData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_allergies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is what shows the sync and add
        // actions.
        setHasOptionsMenu(true);
        context = getContext();
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(),
                R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        // The category request starts before the delayed load, so if its reply arrives within the
        // second, setListView finds the categories stored and skips its own request.
        getCategory();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAllergies();
                // savedInstanceState is non-null only on recreation, because onSaveInstanceState
                // always puts a flag in it; then the list comes from the database alone and the
                // server is not asked again.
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
        // Reads rows of every severity; the narrowing to range "3" happens in setListView.
        list = new Select().from(AllergyModel.class).execute();
        setListView(list);
    }

    public static void getAllergies() {
        // Offline, this returns silently, so the list keeps showing what the database already
        // holds.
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
                // A successful reply with non-null data replaces the stored rows; otherwise the
                // server message decides between the inactive-user event and a generic toast.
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
        // The table is cleared before and outside the transaction, so rows of every severity,
        // including those the severe list reads, are replaced by data; an empty list leaves the
        // table empty.
        DbTables.deleteTable("ALLERGY");
        try {
            ActiveAndroid.beginTransaction();
            for (AllergyModel allergyData : data) {
                allergyData.save();
            }
            // Commit is marked only after every save has returned; endTransaction in the finally
            // block closes the transaction even when a save throws.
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

        // Uses the fragment's own context and a local map, so the shared static request body is
        // not touched by this call.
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

                // Only a "success" status stores the categories; any other reply is checked only
                // for the inactive-profile message, with no toast.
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
        // Keeps rows whose severity range is "3"; for example rows with ranges "1", "3", "3" and
        // "4" yield a list of two.
        List<AllergyModel> filterList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSeverityRange().equals("3")) {
                filterList.add(list.get(i));
            }
        }

        // With categories held, the adapter is set at once; otherwise the category request sets it
        // when its reply comes, and nothing is drawn if that request is skipped offline or fails.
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
        // Fetches the categories for a list setListView has already filtered, then draws that
        // captured list when they arrive.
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
                    // Storing the categories here means later setListView calls draw straight away
                    // without calling back into this method.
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
                // Offline, the user gets a toast; getAllergies is still called but returns at once
                // on its own network check.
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
        // Offline, the call ends here and removed keeps its contents until the next onDelete
        // replaces them.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        ArrayList<String> ids = new ArrayList<>();
        // Only ids are sent; after one onDelete, "removed" holds a one-element id list.
        for (AllergyModel lifestyle : removed) {
            ids.add(lifestyle.getAllergyId());
        }
        map.put("removed", ids);
        // Null when called from onDelete, so only removals reach the server.
        map.put("data", data);
        Call<BaseResponse> loginResponseCall = Api.getInstance().getApiMethods().addAllergy(map);
        loginResponseCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse bResponse = response.body();
                if (response.isSuccessful() && bResponse.isSuccess()) {
                    // On success the list is fetched again, which replaces the table through
                    // saveData and redraws this fragment's rows.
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
        // Passes "3", the same value setListView keeps, as the dialog's "key" argument.
        bundle.putString("key", "3");
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Makes the saved bundle non-null so that onViewCreated skips the server fetch after
        // recreation.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }

}
