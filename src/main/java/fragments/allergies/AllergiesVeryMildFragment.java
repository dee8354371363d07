/*
 * Lists the locally stored allergies whose severity range is "1", keeping them in step with the
 * server's allergy list and fetching the category list the list's adapter needs. onViewCreated
 * sets up the list and requests categories, then one second later reads the table and, on a fresh
 * start, downloads allergies. saveData replaces the table and reloads it, so every successful
 * download redraws the list. Most state sits in static fields shared by the static methods, so
 * those methods act on whichever view was created last. Deletions arrive as events and are sent
 * through sync, which downloads the list again on success.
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

public class AllergiesVeryMildFragment extends BaseFragment {
    /**
     * Every row last read from the table, unfiltered; the severity filtering happens only in
     * setListView.
     */
    public static List<AllergyModel> list = new ArrayList<>();
    /**
     * Allergies whose ids sync sends under "removed"; onDelete replaces this with a fresh
     * one-element list each time.
     */
    public static List<AllergyModel> removed = new ArrayList<>();
    /**
     * Request map shared by getAllergies and sync; it is never cleared, so the "removed" and
     * "data" keys that sync puts stay in it for later getAllergies requests.
     */
    public static HashMap<String, Object> map = new HashMap<>();
    /**
     * Set in onViewCreated; the static methods need it for network checks, prefs, strings and
     * toasts, so they rely on onViewCreated having run first.
     */
    public static Context context;
    /**
     * Stays null until onViewCreated runs; while it is null, setListView and getComonCategory skip
     * attaching an adapter.
     */
    public static RecyclerView recyclerView;
    /**
     * Null until a category request succeeds; setListView uses it to decide whether to show the
     * list at once or fetch categories first.
     */
    public static List<AllergeyCategoryData> allergeyCategoryData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_allergies, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this the fragment's options menu callbacks below would not be called.
        setHasOptionsMenu(true);
        context = getContext();
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager ll = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(ll);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        // Started before the delayed load so categories usually arrive before setListView runs; if
        // they have not, setListView requests them itself.
        getCategory();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAllergies();
                // Non-null only on recreation, because onSaveInstanceState always writes to the
                // bundle; the stored table is then shown without a new download.
                if (savedInstanceState == null) {
                    getAllergies();
                }
            }
        }, 1000);

    }

    /**
     * Reads every stored allergy, keeps them in list and hands them to setListView for filtering
     * and display.
     */
    public static void loadAllergies() {
        // nothing to reload while this list has not been shown
        if (context == null) return;
        setListView(list = new Select().from(AllergyModel.class).execute());
    }



    /**
     * Returns silently when offline. A successful response with data is stored through saveData;
     * otherwise an inactive-profile message publishes "inactiveUser" and anything else shows a
     * toast, while a transport failure is only printed.
     */
    public static void getAllergies() {
        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            return;
        }
        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        Api.getInstance().getApiMethods().getAllergyList(map).enqueue(new Callback<AllergyResponse>() {
            @Override
            public void onResponse(Call<AllergyResponse> call, Response<AllergyResponse> response) {
                // Every callback in this class dismisses the progress dialog first, whatever the
                // outcome.
                dismissProgressDialog();
                AllergyResponse allergyResponse = response.body();
                if (response.isSuccessful() && allergyResponse != null && allergyResponse.getData() != null) {
                    saveData(allergyResponse.getData());
                } else {
                    if (response.body() != null && response.body().getMessage().equals(context.getString(R.string.inactive_profile))) {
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
     * Empties the ALLERGY table, then saves each model inside one transaction; the finally block
     * closes the transaction even if a save throws, in which case it is not marked successful. An
     * empty list leaves the table empty. The reload at the end redraws the list.
     */
    public static void saveData(List<AllergyModel> list) {
        DbTables.deleteTable("ALLERGY");
        try {
            ActiveAndroid.beginTransaction();
            for (AllergyModel allergyModel : list) {
                allergyModel.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        loadAllergies();
    }

    public static void getCategory() {

        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            return;
        }

        // A local map, so this request carries only the auth key and not the keys left in the
        // shared map.
        HashMap<String, Object> map = new HashMap<>();

        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());

        Api.getInstance().getApiMethods().getCategoryList(map).enqueue(new Callback<AllergeyCategoryModel>() {
            @Override
            public void onResponse(Call<AllergeyCategoryModel> call, Response<AllergeyCategoryModel> response) {
                dismissProgressDialog();

                AllergeyCategoryModel allergeyCategoryData1 = response.body();
                // Success here requires the status "success", whereas getAllergies checks only
                // that data is present.
                if (response.isSuccessful() && allergeyCategoryData1 != null && allergeyCategoryData1.getStatus().equals("success")) {

                    allergeyCategoryData = allergeyCategoryData1.getData();

                    Log.e("allergeyCategoryData", "Data " + new Gson().toJson(allergeyCategoryData));

                    if (allergeyCategoryData != null && allergeyCategoryData.size() > 0) {

                        // Collects the category names in server order, e.g. three categories give
                        // a three-name list.
                        final ArrayList<String> category = new ArrayList<>();
                        for (int i = 0; i < allergeyCategoryData.size(); i++) {
                            category.add(allergeyCategoryData.get(i).getName());
                        }

                        if (category.size() > 0) {
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, category);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    }
                                }, 500);
                            } catch (Exception e) {

                            }
                        }
                    }
                } else {
                    // On failure only the inactive-profile case is acted on; other errors are
                    // silent here.
                    if (allergeyCategoryData1 != null && allergeyCategoryData1.getMessage().equals(context.getString(R.string.inactive_profile))) {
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

    /**
     * Event-bus subscriber: wraps the deleted allergy in a new removed list and calls sync with
     * null, so the request's "data" is null and only the removal is sent.
     */
    @Subscribe
    public void onDelete(AllergyModel allergyModel) {
        removed = new ArrayList<AllergyModel>();
        removed.add(allergyModel);
        sync(null);
    }

    /**
     * Keeps rows whose severity range is exactly "1"; rows "1", "2", "1" give two shown entries.
     * If categories are known, a new AllergyAdapter is attached when the view exists; otherwise
     * the filtered rows wait on getComonCategory.
     */
    public static void setListView(List<AllergyModel> list) {
        List<AllergyModel> filterList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i).getSeverityRange().equals("1"))) {
                filterList.add(list.get(i));
            }
        }
        if (allergeyCategoryData != null) {
            if (recyclerView != null) {
                AllergyAdapter allergyAdapter = new AllergyAdapter(filterList, allergeyCategoryData);
                recyclerView.setAdapter(allergyAdapter);
            }
        } else {
            getComonCategory(filterList);
        }


    }

    /**
     * Same category request as getCategory, but on success it also attaches an adapter over the
     * filtered list it was given. When offline it returns, leaving the list without an adapter.
     */
    public static void getComonCategory(final List<AllergyModel> filterList) {
        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();

        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());

        Api.getInstance().getApiMethods().getCategoryList(map).enqueue(new Callback<AllergeyCategoryModel>() {
            @Override
            public void onResponse(Call<AllergeyCategoryModel> call, Response<AllergeyCategoryModel> response) {
                dismissProgressDialog();

                AllergeyCategoryModel allergeyCategoryData1 = response.body();
                if (response.isSuccessful() && allergeyCategoryData1 != null && allergeyCategoryData1.getStatus().equals("success")) {

                    allergeyCategoryData = allergeyCategoryData1.getData();

                    Log.e("allergeyCategoryData", "Data " + new Gson().toJson(allergeyCategoryData));
                    if (recyclerView != null) {
                        AllergyAdapter allergyAdapter = new AllergyAdapter(filterList, allergeyCategoryData);
                        recyclerView.setAdapter(allergyAdapter);
                    }
                }else{
                    if (allergeyCategoryData1 != null && allergeyCategoryData1.getMessage().equals(context.getString(R.string.inactive_profile))) {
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
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_others, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_sync:
                // The toast warns the user, but the download is still attempted; getAllergies then
                // returns at its own network check.
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                    toast(getString(R.string.no_data_connection));
                }
                getAllergies();
                break;

            case R.id.action_add:
                addAllergy();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the ids from removed and array_list under "data" to addAllergy; success triggers
     * getAllergies, which replaces the table and redraws the list.
     */
    public void sync(ArrayList<AllergyModel> array_list) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        // Only ids are sent; after onDelete this holds exactly the one deleted allergy's id.
        ArrayList arrayList = new ArrayList();
        for (AllergyModel allergyModel : removed) {
            arrayList.add(allergyModel.getAllergyId());
        }
        map.put("removed", arrayList);
        map.put("data", array_list);
        Api.getInstance().getApiMethods().addAllergy(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse baseResponse = response.body();
                if (response.isSuccessful() && baseResponse != null && baseResponse.isSuccess()) {
                    getAllergies();
                } else {
                    // error responses carry no body
                    if (baseResponse == null) {
                        return;
                    }
                    // getString here uses the stored context's resources, so it does not need
                    // the fragment to still be attached when the response arrives.
                    if (baseResponse.getMessage().equals(context.getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    } else {
                        Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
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

    /**
     * Opens the add dialog with "key" set to "1" in its arguments, shown through the child
     * fragment manager with an empty tag.
     */
    private void addAllergy() {
        AddAllergyDialog allergyDialog = new AddAllergyDialog();
        Bundle b = new Bundle();
        b.putString("key", "1");
        allergyDialog.setArguments(b);
        allergyDialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writing any value guarantees a non-null bundle on recreation, which is what makes
        // onViewCreated skip the download.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }
}
