/*
 * Shows the health entries whose category is "2", read from the local HealthInfo table. The server
 * list replaces that table and is then shown again. Deletions arrive as events and are posted to
 * the server. The list, view, context and pending-removal fields are static, so getHealthInfo,
 * saveData, loadHealthInfo and setListView can run without a fragment instance. onViewCreated must
 * set context before getHealthInfo runs, because it reads it. The cycle is: getHealthInfo fetches,
 * saveData rewrites the table, loadHealthInfo re-reads it, and setListView filters the rows and
 * binds them.
 */
package fragments.card;

import adapters.card.HealthInfoAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class HealthMattersMinorFragment extends BaseFragment {

    /**
     * Holds every row read by loadHealthInfo, whatever its category; the filtering by category
     * happens later in setListView.
     */
    public static List<HealthInfoModel> list = new ArrayList<>();
    /**
     * onDelete replaces this with a one-element list each time, so a sync sends only the most
     * recently deleted entry's id.
     */
    public static List<HealthInfoModel> removed = new ArrayList<>();
    /**
     * Shared with the static refresh path; onDestroyView may set it to null, which is why
     * setListView checks it first.
     */
    public static RecyclerView recyclerView;
    /**
     * The application context rather than the fragment's own, so static network and preference
     * calls can use it after this view is gone.
     */
    public static Context context;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_major_health_matters, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(mDividerItemDecoration);

        // Assigned before getHealthInfo below, which reads this field for the network check and
        // the auth key.
        context = getContext().getApplicationContext();


        // Cached rows are shown first. The server is asked only on a fresh start, because
        // onSaveInstanceState makes savedInstanceState non-null on recreation.
        loadHealthInfo();
        if (savedInstanceState == null)
            getHealthInfo();
    }

    @Override
    public void onDestroyView() {
        // Clears the shared field only if it still points at this fragment's list, so a view bound
        // later by another instance is left alone.
        if (getView() != null && recyclerView == getView().findViewById(R.id.recyclerView))
            recyclerView = null;
        super.onDestroyView();
    }

    /**
     * Loads the whole table, all categories, into list and rebinds; saveData calls this so the
     * screen matches the new table contents.
     */
    public static void loadHealthInfo() {
        list = new Select().from(HealthInfoModel.class).execute();
        setListView(list);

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
                // The toast only informs the user; getHealthInfo still runs and returns on its own
                // when offline.
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
                    toast(getString(R.string.no_data_connection));

                getHealthInfo();

                break;
            case R.id.action_add:
                addHealthInfo();
                break;

        }
        return super.onOptionsItemSelected(item);


    }

    /**
     * Sends the stored auth key and returns at once with no message when offline. A successful
     * body goes to saveData. An "inactive profile" message is broadcast as "inactiveUser" through
     * RxBus.
     */
    public static void getHealthInfo() {
        Log.e("Minor", "List called");
        if (!NetWorkUtils.getInstance(context).isNetworkAvailable())
            return;

        final HashMap params = new HashMap();


        params.put("auth_key", AppPrefs.getInstance(context).getAuthKey());

        Api.getInstance().getApiMethods().getHealthInfoList(params).enqueue(new Callback<HealthInfoResponse>() {
            @Override
            public void onResponse(Call<HealthInfoResponse> call, Response<HealthInfoResponse> response) {
                // Called on every response, whether or not a progress dialog was opened for this
                // request.
                dismissProgressDialog();
                HealthInfoResponse res = response.body();
                if (response.isSuccessful() && res.isSuccess()) {


                    saveData(res.getHealthInfoModels());


                } else {
                    // An unsuccessful response may carry no body, so it is checked first.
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
     * Empties the table, then saves every model in one transaction. endTransaction sits in finally
     * so the transaction closes even if a save throws. It ends by reloading the view from the
     * table.
     */
    public static void saveData(List<HealthInfoModel> notes) {
        DbTables.deleteTable("HealthInfo");
        try {
            ActiveAndroid.beginTransaction();


            for (HealthInfoModel note : notes) {
                note.save();
            }
            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
        }
        loadHealthInfo();

    }

    /**
     * EventBus delivers the deleted entry here; sync is called with null data so the request
     * carries only the removal.
     */
    @Subscribe
    public void onDelete(HealthInfoModel healthInfoModel) {

        removed = new ArrayList<>();
        removed.add(healthInfoModel);
        sync(null);
    }

    /**
     * Keeps entries whose category equals "2" and gives them to the adapter with mode 2. For
     * example, categories "1","2","2" yield a two-row list.
     */
    public static void setListView(List<HealthInfoModel> minor) {
        List<HealthInfoModel> minor_list = new ArrayList<>();
        for (int i = 0; i < minor.size(); i++) {
            if (minor.get(i).getCategory().equals("2"))
                minor_list.add(minor.get(i));
        }
        HealthInfoAdapter adapter = new HealthInfoAdapter(minor_list, 2);

        // When called from the static path with no live view, the adapter is built but never
        // attached.
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);
    }

    /**
     * Posts the auth key, the given data (null here from onDelete) and the ids of the removed
     * entries. Success triggers a full refetch. When offline it toasts and sends nothing.
     */
    public void sync(ArrayList<HealthInfoModel> p_data) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        final HashMap map = new HashMap();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("data", p_data);


        // Only each entry's HId is sent, not the whole model.
        List<Object> removed2 = new ArrayList<>();
        for (HealthInfoModel obj : removed) {
            removed2.add(obj.getHId());
        }
        map.put("removed", removed2);


        Api.getInstance().getApiMethods().addHealthInfo(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse res = response.body();
                if (response.isSuccessful() && res.isSuccess()) {

                    getHealthInfo();

                } else {
                    if (res == null) {
                        // isAdded guards getString, which needs the fragment attached, since the
                        // callback can arrive after detachment.
                        if (isAdded()) toast(getString(R.string.something_went_wrong));
                    } else if (res.getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    } else {
                        toast(res.getMessage());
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
     * Opens the add dialog with the argument "key" set to "minor".
     */
    private void addHealthInfo() {
        AddHealthMatterDialog next = new AddHealthMatterDialog();
        Bundle b = new Bundle();
        b.putString("key", "minor");
        next.setArguments(b);
        next.show(getChildFragmentManager(), "");

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Ensures savedInstanceState is non-null on recreation, which skips the server fetch in
        // onViewCreated.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }


}
