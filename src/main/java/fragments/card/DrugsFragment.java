/*
 * Shows the stored drugs in a list and keeps them in step with the server through Api calls whose
 * replies come back as event bus events. getDrugsList starts a fetch; onDrugsResponse stores the
 * reply and rebuilds the list. Deleting a drug sets removed and calls sync, which sends the
 * removed ids with the whole current list. onDrugsAdded then deletes those rows locally. Editing
 * or adding a drug opens AddDrugDialog, with the drug passed in for an edit.
 */
package fragments.card;

import adapters.card.DrugsAdapter;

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
import fragments.card.dialogs.AddDrugDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.DrugModel;
import models.responseModel.BaseResponse;
import models.responseModel.DrugsResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class DrugsFragment extends BaseFragment {

    /*
     * [
     * Instances
     * ]
     * */
    RecyclerView recyclerView;
    /**
     * Rows last read by loadDrugs; sync sends this whole list as "updated".
     */
    List<DrugModel> list = new ArrayList<>();
    /**
     * Drugs named by the latest delete event; sync sends their ids, and a successful reply deletes
     * them from the database.
     */
    List<DrugModel> removed = new ArrayList<>();
    /**
     * Shared request map reused by getDrugsList and sync; each call overwrites only the keys it
     * sets.
     */
    HashMap<String, Object> map = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drugs, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        loadDrugs();
        // A null bundle means first creation; on recreation the stored rows are shown without a
        // fetch.
        if (savedInstanceState == null) {
            getDrugsList();
        }
    }

    public void loadDrugs() {
        list = new Select().from(DrugModel.class).execute();
        setListView(list);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_others, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                addDrugs(null);
                break;
            case R.id.action_sync:
                if (NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {

                } else {
                    toast(getString(R.string.no_data_connection));
                }
                getDrugsList();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Offline calls return silently; the reply comes back through onDrugsResponse, not a callback.
     */
    public void getDrugsList() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getDrugsList(map);
    }

    @Subscribe
    public void onDrugsResponse(DrugsResponse drugsResponse) {
        if (drugsResponse.isSuccess()) {
            saveData(drugsResponse.getDrugModels());
        }
        // Checked whether or not the fetch succeeded, so an inactive profile publishes
        // "inactiveUser" even on failure.
        if (drugsResponse.getMessage().equals(getString(R.string.inactive_profile))) {
            RxBus.publish("inactiveUser");
        }
    }


    /**
     * Deletes each stored drug row by row, outside the transaction, then inserts the server list
     * in one transaction and rebuilds the list.
     */
    private void saveData(List<DrugModel> savedDrugs) {
        List<DrugModel> drugs = new Select().from(DrugModel.class).execute();
        for (DrugModel drugModel : drugs) {
            drugModel.delete();
        }
        try {
            ActiveAndroid.beginTransaction();
            for (DrugModel drugModel1 : savedDrugs) {
                drugModel1.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        loadDrugs();
    }


    /**
     * Event bus subscriber; each event replaces removed with this one drug before syncing.
     */
    @Subscribe
    public void onDelete(DrugModel drugModel) {
        removed = new ArrayList<>();
        removed.add(drugModel);
        sync();
    }

    private void setListView(List<DrugModel> list) {
        DrugsAdapter drugsAdapter = new DrugsAdapter(list);
        drugsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {

            }

            @Override
            public void onEdit(Object object) {
                addDrugs((DrugModel) object);
            }
        });
        recyclerView.setAdapter(drugsAdapter);
    }

    public void sync() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        List<String> strings = new ArrayList<>();
        for (DrugModel drugModel : removed) {
            strings.add(drugModel.getDid());
        }
        map.put("removed", strings);
        // The whole current list goes as "updated" and "data" is always empty, so this request
        // only removes drugs and resends the existing ones.
        map.put("updated", list);
        map.put("data", new ArrayList<>());
        Api.getInstance().addDrugs(map);
    }

    /**
     * On success each removed row is deleted and the adapter refreshed; otherwise an
     * inactive-profile message publishes "inactiveUser", and any other message is toasted.
     */
    @Subscribe
    public void onDrugsAdded(BaseResponse baseResponse) {
        if (baseResponse.isSuccess()) {
            for (DrugModel drugModel : removed) {
                drugModel.delete();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else if (baseResponse.getMessage().equals(getString(R.string.inactive_profile))) {
            RxBus.publish("inactiveUser");
        } else {
            toast(baseResponse.getMessage());
        }
    }

    /**
     * A null drug opens an empty dialog for adding; a drug is passed as the "data" parcelable so
     * the dialog edits it.
     */
    private void addDrugs(DrugModel drugModel) {
        AddDrugDialog addDeviceDialog = new AddDrugDialog();
        Bundle bundle;
        if (drugModel != null) {
            bundle = new Bundle();
            bundle.putParcelable("data", drugModel);
            addDeviceDialog.setArguments(bundle);
        }
        addDeviceDialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Makes the bundle non-null so a recreated view skips getDrugsList.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }
}
