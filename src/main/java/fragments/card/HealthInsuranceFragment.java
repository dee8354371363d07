/*
 * Shows the user's insurance cards in a list, using a local database table as the copy shown first
 * and the server list as the copy that replaces it. When the view is created, the stored rows are
 * read and shown at once. Unless the fragment is being restored, the list is then fetched from the
 * server, written back to the table and shown again. Menu actions open the add dialog or refetch,
 * and event-bus subscriptions handle deletions and the add dialog's result. Every successful
 * change ends in another fetch, so the table and the screen follow the server, and a failure whose
 * message matches the inactive-profile string is broadcast as "inactiveUser" on RxBus.
 */
package fragments.card;

import adapters.card.InsuranceAdapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;
import fragments.card.dialogs.AddInsuranceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.InsuranceModel;
import models.responseModel.BaseResponse;
import models.responseModel.InsuranceResponse;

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

public class HealthInsuranceFragment extends BaseFragment {

    /**
     * Bound in onViewCreated; each setListView call gives it a new adapter rather than updating
     * the old one.
     */
    RecyclerView recyclerView;

    /**
     * Set to the hosting activity in onViewCreated; being static, it holds the activity of
     * whichever instance created its view last, until that view is destroyed.
     */
    public static Context ctx;
    /**
     * Rows last read from the local table by loadInsurance; server results are shown directly and
     * are not stored here.
     */
    List<InsuranceModel> list = new ArrayList<>();
    /**
     * sync sends the ids of these models as the "removed" array; nothing in this class adds to it.
     */
    List<InsuranceModel> removed = new ArrayList<>();
    /**
     * Request body kept across calls: loadInsurance puts the key here, and sync overwrites "data",
     * "removed" and "auth_key" in place each time it runs.
     */
    HashMap<String, Object> map = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_insurance, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        ctx = getActivity();
        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        //Divider
        DividerItemDecoration itemDecorator = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecorator);

        // Shows the cached rows before any network reply, so the screen is filled even when
        // offline.
        loadInsurance();

        // A null bundle means a first creation; after a restore, onSaveInstanceState has stored a
        // flag, so the fetch is skipped and the cached rows stay on screen.
        if (savedInstanceState == null) {
            getInsurance();
        }

    }

    @Override
    public void onDestroyView() {
        if (ctx == getActivity()) {
            ctx = null;
        }
        super.onDestroyView();
    }

    public void loadInsurance() {
        // Fills the shared map that sync reuses later; the table read below does not need the key.
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        list = new Select().from(InsuranceModel.class).execute();

        setListView(list);
    }

    /**
     * Receives a model to delete through the event bus and passes it straight to the server delete
     * call.
     */
    @Subscribe
    public void onDelete(InsuranceModel model) {
        deleteInsuranceCards(model);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_others, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns silently when offline, so the list on screen stays as it is and no error is shown.
     */
    private void getInsurance() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
        // so they may touch the views.
        Api.getInstance().getApiMethods().getInsuranceList(map).enqueue(new Callback<InsuranceResponse>() {
            @Override
            public void onResponse(Call<InsuranceResponse> call, Response<InsuranceResponse> response) {
                dismissProgressDialog();
                InsuranceResponse res = response.body();
                // Both the HTTP status and the body's own success flag must hold; the same server
                // list is then saved to the table and shown.
                if (response.isSuccessful() && res != null && res.isSuccess()) {

                    saveData(res.getInsuranceModels());
                    setListView(res.getInsuranceModels());

                } else {
                    //unauthenticate
                    if (res != null && getString(R.string.inactive_profile).equals(res.getMessage())) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<InsuranceResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });

    }

    /**
     * Old rows are deleted first so that the table holds only the server's list. The saves then
     * run in one transaction, and endTransaction in finally closes it whether or not a save
     * throws, committing only once setTransactionSuccessful has been reached.
     */
    private void saveData(List<InsuranceModel> list) {
        DbTables.deleteTable("insurance");
        try {
            ActiveAndroid.beginTransaction();
            for (InsuranceModel model : list) {
                model.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Builds a fresh adapter on every call, so the whole list is redrawn.
     */
    private void setListView(List<InsuranceModel> list) {
        InsuranceAdapter adapter = new InsuranceAdapter(list, getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                addInsurance();
                break;
            // After the toast, getInsurance is still called; when offline it returns at once.
            case R.id.action_sync:
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                    toast(getString(R.string.no_data_connection));
                }
                getInsurance();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the given list as "data" together with the ids of the removed models. It shows a
     * progress dialog that either callback closes, and on success it refetches so the table
     * matches the server.
     */
    public void sync(ArrayList<InsuranceModel> list) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        map.put("data", list);
        ArrayList<String> ids = new ArrayList<>();
        for (InsuranceModel model : removed) {
            ids.add(model.getMId());
        }

        map.put("removed", ids);
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getApiMethods().addInsurance(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse res = response.body();
                // On success the server list is fetched again instead of the local list being
                // patched.
                if (response.isSuccessful() && res != null && res.isSuccess()) {
                    getInsurance();
                } else {
                    //unauthenticate
                    if (res != null && getString(R.string.inactive_profile).equals(res.getMessage())) {
                        RxBus.publish("inactiveUser");
                    } else {
                        // Any other failure message is shown to the user as it stands.
                        if (isAdded()) toast(res != null ? res.getMessage() : getString(R.string.something_went_wrong));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    private void addInsurance() {
        final AddInsuranceDialog dialog = new AddInsuranceDialog();
        dialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The stored value is never read; onViewCreated only checks whether the bundle is
        // non-null.
        outState.putBoolean("data", true);

        super.onSaveInstanceState(outState);
    }

    /**
     * Deletes one card on the server by its id and, on a successful HTTP response, refetches the
     * list. When offline nothing happens and the card stays.
     */
    public void deleteInsuranceCards(final InsuranceModel insuranceModel) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("id", insuranceModel.getMId());
        Api.getInstance().getApiMethods().deleteInsuranceCard(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                toast("Deleted Successfully");
                if (response.isSuccessful()) {
                    getInsurance();

                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });


    }

    /**
     * Receives the add dialog's result through the event bus. Success refetches the list, the
     * inactive-profile message is broadcast, and any other message is shown as a long toast.
     */
    @Subscribe
    public void addIdCardResponse(BaseResponse model) {
        if (model.isSuccess()) {
            getInsurance();
        } else if (model.getMessage().equals(getString(R.string.inactive_profile))) {

            RxBus.publish("inactiveUser");
        } else {
            toastLong(model.getMessage());
        }
    }

    /**
     * Request code that ties the permission request to the result handled in
     * onRequestPermissionsResult.
     */
    private final int STORAGE_PERMISSION_RC = 1000;

    private boolean checkMediaPermission() {
        if ((ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA},
                    STORAGE_PERMISSION_RC);

            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == STORAGE_PERMISSION_RC) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "No permission to access camera and storage.", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
