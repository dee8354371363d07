/*
 * Shows the user's health information as two lists built from one local table and one server
 * endpoint: rows with category "1" go to the major list and rows with category "2" go to the minor
 * list. The views, lists and context are static, so the static load, fetch, save and display
 * methods can run without an instance and act on the views of the fragment created last. Each load
 * reads the whole table and filters it for its own list. Each fetch replaces the whole table and
 * then reloads only its own half. A deletion event posts the removed id to the server, and a
 * successful post is followed by refetches.
 */
package fragments.card;

import adapters.card.HealthInfoAdapter;
import adapters.card.HealthInfoAdapterMinor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;
import fragments.card.dialogs.AddHealthMatterDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.HealthInfoModel;
import models.responseModel.BaseResponse;
import models.responseModel.HealthInfoResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.activeandroid.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.DbTables;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class HealthMattersFragment extends BaseFragment {
    /**
     * Static so the static display methods can reach them; they point at the views of the most
     * recently created fragment until that view is destroyed.
     */
    public static RecyclerView recyclerView, recyclerView_minor;
    /**
     * Placeholders that are shown when their filtered list is empty and hidden otherwise.
     */
    public static TextView empty_major, empty_minor;
    /**
     * Used by the static fetch methods for the network check, preferences and the inactive-profile
     * string; set to the application context in onViewCreated.
     */
    public static Context context;
    /**
     * The whole table as loadHealthInfo last read it, both categories included, before filtering.
     */
    public static List<HealthInfoModel> list = new ArrayList<>();
    /**
     * sync sends the ids of these models as "removed"; onDelete replaces this with a one-element
     * list each time.
     */
    public static List<HealthInfoModel> removed = new ArrayList<>();
    /**
     * Plays the same role as list, for the minor side; it also holds the whole table unfiltered.
     */
    public static List<HealthInfoModel> listMinor = new ArrayList<>();
    /**
     * Plays the same role as removed, read by syncMinor; onDelete resets it to the one deleted
     * model.
     */
    public static List<HealthInfoModel> removedMinor = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_major_health_matters, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        empty_major = view.findViewById(R.id.empty_major);
        empty_minor = view.findViewById(R.id.empty_minor);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView_minor = view.findViewById(R.id.recyclerView_minor);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        //Divider
        DividerItemDecoration itemDecorator = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecorator);
//minor
        RecyclerView.LayoutManager linearLayoutManager_minor = new LinearLayoutManager(getContext());
        recyclerView_minor.setLayoutManager(linearLayoutManager_minor);
        //minor Divider
        DividerItemDecoration itemDecorator_minor = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView_minor.addItemDecoration(itemDecorator_minor);
        // Must be set before the fetches below, because the static fetch methods read it.
        context = getContext().getApplicationContext();
        loadHealthInfo();

        // Skipped on restore so the cached rows stay on screen. Both fetches call the same
        // endpoint, and each one rewrites the same table when it returns.
        if (savedInstanceState == null) {
            getHealthInfo();
        }

        loadHealthInfoMinor();

        if (savedInstanceState == null) {
            getHealthInfoMinor();
        }

    }

    @Override
    public void onDestroyView() {
        if (getView() != null && recyclerView == getView().findViewById(R.id.recyclerView)) {
            recyclerView = null;
            recyclerView_minor = null;
            empty_major = null;
            empty_minor = null;
        }
        super.onDestroyView();
    }


    /**
     * Reads the whole table again and shows only its category "2" rows.
     */
    public static void loadHealthInfoMinor() {

        listMinor = new Select().from(HealthInfoModel.class).execute();
        setListViewMinor(listMinor);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_others, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Makes the same request as getHealthInfo; only the list reloaded after saving differs.
     */
    public static void getHealthInfoMinor() {
        Log.e("Minor", "List called");

        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        Api.getInstance().getApiMethods().getHealthInfoList(map).enqueue(new Callback<HealthInfoResponse>() {
            @Override
            public void onResponse(Call<HealthInfoResponse> call, Response<HealthInfoResponse> response) {
                dismissProgressDialog();
                HealthInfoResponse res = response.body();
                if (response.isSuccessful() && res.isSuccess()) {

                    // Rewrites the table and reloads only the minor list; the major list on screen
                    // changes only when its own fetch saves.
                    saveDataMinor(res.getHealthInfoModels());

                } else {
                    //unauthenticate
                    if (res != null && res.getMessage().equals(context.getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<HealthInfoResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });


    }

    /**
     * Rows of both categories are deleted before the saves, so afterwards the table holds exactly
     * the server list. The saves run in one transaction, and endTransaction in finally commits
     * them only if every save returned.
     */
    public static void saveDataMinor(List<HealthInfoModel> list) {
        DbTables.deleteTable("HealthInfo");
        try {
            ActiveAndroid.beginTransaction();
            for (HealthInfoModel model : list) {
                model.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        loadHealthInfoMinor();
    }

    /**
     * Keeps only rows whose category is exactly the string "2". For categories ["1","2","2"] the
     * minor list gets two rows and empty_minor is hidden; for ["1"] it gets none and empty_minor
     * is shown.
     */
    public static void setListViewMinor(List<HealthInfoModel> list) {
        if (recyclerView_minor == null)
            return;
        List<HealthInfoModel> filteredList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCategory().equals("2")) {
                filteredList.add(list.get(i));
            }


        }
        //add empty layout

        if (filteredList.size() == 0) {
            empty_minor.setVisibility(View.VISIBLE);
        } else
            empty_minor.setVisibility(View.GONE);

        HealthInfoAdapterMinor adapter = new HealthInfoAdapterMinor(filteredList, 2);
        recyclerView_minor.setAdapter(adapter);
    }


    /**
     * Posts the given list as "data" and the ids in removedMinor as "removed"; on success only the
     * minor half is refetched.
     */
    public void syncMinor(ArrayList<HealthInfoModel> list) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        // onDelete calls this with null, which leaves the removed ids as the request's payload.
        map.put("data", list);
        ArrayList<String> ids = new ArrayList<>();
        for (HealthInfoModel model : removedMinor) {
            ids.add(model.getHId());
        }

        map.put("removed", ids);
        Api.getInstance().getApiMethods().addHealthInfo(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse res = response.body();
                if (response.isSuccessful() && res.isSuccess()) {
                    getHealthInfoMinor();
                } else {
                    //unauthenticate
                    if (res != null && res.getMessage().equals(context.getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    } else {
                        if (isAdded()) toast(res != null ? res.getMessage() : getString(R.string.something_went_wrong));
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
     * Reads the whole table and shows its category "1" rows, while list keeps both categories.
     */
    public static void loadHealthInfo() {

        list = new Select().from(HealthInfoModel.class).execute();
        setListView(list);
    }

    /**
     * Returns silently when offline; otherwise it fetches the full list for both categories.
     */
    public static void getHealthInfo() {
        Log.e("Major", "List called");

        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        Api.getInstance().getApiMethods().getHealthInfoList(map).enqueue(new Callback<HealthInfoResponse>() {
            @Override
            public void onResponse(Call<HealthInfoResponse> call, Response<HealthInfoResponse> response) {
                dismissProgressDialog();
                HealthInfoResponse res = response.body();
                if (response.isSuccessful() && res.isSuccess()) {

                    // saveData ends by reloading the major list from the table it has just
                    // written.
                    saveData(res.getHealthInfoModels());

                } else {
                    //unauthenticate
                    if (res != null && res.getMessage().equals(context.getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<HealthInfoResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });


    }

    /**
     * Rewrites the table in the same way as saveDataMinor, but reloads the major list afterwards
     * instead.
     */
    public static void saveData(List<HealthInfoModel> list) {
        DbTables.deleteTable("HealthInfo");
        try {
            ActiveAndroid.beginTransaction();
            for (HealthInfoModel model : list) {
                model.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        loadHealthInfo();
    }


    /**
     * Handles a delete event for one model by posting its id through sync and then through
     * syncMinor, so two separate requests carry the same removal. Success of the first refetches
     * both halves, and success of the second refetches the minor half.
     */
    @Subscribe
    public void onDelete(HealthInfoModel model) {
        // A fresh list each time means only this one id is sent, never those from earlier
        // deletions.
        removed = new ArrayList<>();
        removed.add(model);
        sync(null);

        removedMinor = new ArrayList<>();
        removedMinor.add(model);
        syncMinor(null);

    }

    /**
     * Keeps only rows whose category is exactly "1". For categories ["1","2","1"] the major list
     * gets two rows and empty_major is hidden.
     */
    public static void setListView(List<HealthInfoModel> list) {
        if (recyclerView == null)
            return;
        List<HealthInfoModel> filteredList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCategory().equals("1")) {
                filteredList.add(list.get(i));
            }


        }
        //add empty layout

        if (filteredList.size() == 0) {
            empty_major.setVisibility(View.VISIBLE);
        } else
            empty_major.setVisibility(View.GONE);

        HealthInfoAdapter adapter = new HealthInfoAdapter(filteredList, 1);
        recyclerView.setAdapter(adapter);
    }

    /**
     * On success both halves are fetched; each fetch rewrites the whole table and reloads its own
     * list.
     */
    public void sync(ArrayList<HealthInfoModel> list) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("data", list);
        ArrayList<String> ids = new ArrayList<>();
        for (HealthInfoModel model : removed) {
            ids.add(model.getHId());
        }

        map.put("removed", ids);
        Api.getInstance().getApiMethods().addHealthInfo(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse res = response.body();
                if (response.isSuccessful() && res.isSuccess()) {
                    getHealthInfo();
                    getHealthInfoMinor();
                } else {
                    //unauthenticate
                    if (res != null && res.getMessage().equals(context.getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    } else {
                        if (isAdded()) toast(res != null ? res.getMessage() : getString(R.string.something_went_wrong));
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
     * Opens the add dialog with "major" passed under "key"; the menu offers no minor variant.
     */
    private void addHealthInfo() {
        final AddHealthMatterDialog dialog = new AddHealthMatterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("key", "major");
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                addHealthInfo();
                break;
            // The sync action refetches only the major half. When offline it shows a toast, and
            // the fetch then returns at once.
            case R.id.action_sync:
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                    toast(getString(R.string.no_data_connection));
                }
                getHealthInfo();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The stored value is never read; a non-null bundle alone makes onViewCreated skip both
        // fetches.
        outState.putBoolean("data", true);

        super.onSaveInstanceState(outState);
    }
}
