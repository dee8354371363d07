/*
 * Lists hospital cards from the local CLINIC_CARD table, refreshes them from the server, deletes
 * them by card id, and opens a card's image. onViewCreated shows the cached rows, then
 * getClinicCards fetches. saveData replaces the table, and the server list is bound directly.
 * Tapping a card stores it in clinicCardModel and asks apiFileHandler for its image. If the file
 * is not stored locally, the handler calls back and downloadLink requests a URL for that stored
 * card, then shows a download dialog. The handler is created in onAttach, so it exists before any
 * card can be tapped.
 */
package fragments.card;

import adapters.card.ClinicCardsAdapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;
import fragments.card.dialogs.AddHospitalCardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.ClinicCardModel;
import models.responseModel.ClinicCardsResponse;
import models.responseModel.DocDownloadResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiFileHandler;
import utils.AppPrefs;
import utils.DbTables;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class HospitalCardsFragment extends BaseFragment {

    RecyclerView recyclerView;
    /**
     * Built in onAttach; its listener calls back into this fragment for file-open and download
     * steps.
     */
    ApiFileHandler apiFileHandler;
    /**
     * The last tapped card. The handler's not-available callback reads it, so it is assigned
     * before getFileData is called.
     */
    ClinicCardModel clinicCardModel;

    List<ClinicCardModel> mlist = new ArrayList<>();
    List<ClinicCardModel> removed = new ArrayList<>();
    public HospitalCardsFragment() {
    }

    /**
     * Shared by getClinicCards and onDelete and never cleared. After a delete, later list requests
     * still carry the card_id key.
     */
    HashMap map = new HashMap();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hospital_cards, container, false);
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

        loadClinicCards();

        // Fetches only on a fresh start; onSaveInstanceState makes the bundle non-null after
        // recreation, so cached rows alone are shown.
        if (savedInstanceState == null)
            getClinicCards();
    }

    /**
     * Reads every row of the card table, logs it and binds it.
     */
    public void loadClinicCards() {
        mlist = new Select().from(ClinicCardModel.class).execute();
        Log.e("loadClinicCards", mlist.toString());
        setListView(mlist);
    }



    /**
     * Sends the auth key; returns silently when offline. On an "inactive profile" message it
     * publishes "inactiveUser".
     */
    public void getClinicCards() {

        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
            return;

        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        Api.getInstance().getApiMethods().getClinicCardsList(map).enqueue(new Callback<ClinicCardsResponse>() {
            @Override
            public void onResponse(Call<ClinicCardsResponse> call, Response<ClinicCardsResponse> response) {
                dismissProgressDialog();
                ClinicCardsResponse res = response.body();
                if (response.isSuccessful() && res != null && res.isSuccess()) {

                    // The table is rewritten and the list is bound straight from the response, not
                    // re-read from the table.
                    saveData(res.getClinicCardModels());
                    setListView(res.getClinicCardModels());



                } else {
                    if (res != null && res.getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }

                }

            }

            @Override
            public void onFailure(Call<ClinicCardsResponse> call, Throwable t) {

                dismissProgressDialog();

                t.printStackTrace();
            }
        });


    }




    /**
     * Asks for a download URL for the card id, with type "hospital_card". On success the URL goes
     * to the handler, which shows a download dialog. A server refusal is toasted; an error status
     * or empty body does nothing.
     */
    private void downloadLink(ClinicCardModel clinicCardModel) {
        HashMap map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("id", clinicCardModel.getcId());
        map.put("type", "hospital_card");

        Api.getInstance().getApiMethods().getCardImage(map).enqueue(new Callback<DocDownloadResponse>() {
            @Override
            public void onResponse(Call<DocDownloadResponse> call, Response<DocDownloadResponse> response) {
                if (response.isSuccessful()) {
                    DocDownloadResponse res = response.body();
                    if (res != null) {
                        if (res.isSuccess()) {
                            String url = response.body().getDownload_url();
                            // Removes every backslash, so an escaped path such as "a\/b.jpg"
                            // becomes "a/b.jpg".
                            url = url.replace("\\", "");
                            apiFileHandler.setAmazonDownload(true);
                            apiFileHandler.setFileAmazonUrl(url);
                            apiFileHandler.showDownloadDialog();
                        } else {
                            toast(res.getMessage());
                        }
                    }
                }

            }


            @Override
            public void onFailure(Call<DocDownloadResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getContext is usable here, after super.onAttach, and the handler exists before
        // onViewCreated binds clickable items.
        apiFileHandler = new ApiFileHandler(getContext(), new ApiFileHandler.FileHandlerListener() {
            @Override
            public void onFileLoaded(File file) {
                // Once the handler has the file, it is asked to offer opening it.
                apiFileHandler.showFileOpenDialog();
            }

            @Override
            public void onFileNotAvailableLocally() {
                // Uses the card stored by the last tap, since the callback itself carries no card.
                downloadLink(clinicCardModel);
            }

            @Override
            public void dismissDialogs() {

            }

            @Override
            public void onDownloadFailed(String message) {

            }
        });
    }


    /**
     * Empties CLINIC_CARD, then saves each model in one transaction; finally always closes the
     * transaction, even when a save throws.
     */
    private void saveData(List<ClinicCardModel> clinicCardModels) {
        DbTables.deleteTable("CLINIC_CARD");
        try {
            ActiveAndroid.beginTransaction();


            for (ClinicCardModel clinicCardModel : clinicCardModels) {
                clinicCardModel.save();
            }
            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
        }

    }

    /**
     * Compares ids pair by pair, but each pass overwrites result, so only the last pair decides
     * it. An empty argument returns false. mlist must be at least as long as the argument.
     */
    public boolean Comparedata(List<ClinicCardModel> clinicCardModels) {
        boolean result = false;
        for (int i = 0; i < clinicCardModels.size(); i++) {
            result = clinicCardModels.get(i).getcId().contains(mlist.get(i).getcId());
        }
        return result;
    }

    /**
     * Binds a new adapter. A tap stores the card and requests its image; edit does nothing.
     * recyclerView must already be set.
     */
    private void setListView(List<ClinicCardModel> clinicCardModels) {
        ClinicCardsAdapter cCardsAdapter = new ClinicCardsAdapter(clinicCardModels);
        cCardsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                clinicCardModel = (ClinicCardModel) object;
                String uploadImgName= clinicCardModel.getUploadImgName();

                // Cards without an image name are ignored on tap.
                if (uploadImgName!=null && !uploadImgName.isEmpty())
                    apiFileHandler.getFileData(clinicCardModel.getUploadImgName());

            }

            @Override
            public void onEdit(Object object) {

            }
        });

        recyclerView.setAdapter(cCardsAdapter);
    }


    @Subscribe
    public void onDelete(ClinicCardModel clinicCardModel) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
            return;


        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("card_id", clinicCardModel.getcId());

        Api.getInstance().getApiMethods().getDeleteClinicCards(map).enqueue(new Callback<ClinicCardsResponse>() {
            @Override
            public void onResponse(Call<ClinicCardsResponse> call, Response<ClinicCardsResponse> response) {
                dismissProgressDialog();
                ClinicCardsResponse res = response.body();
                // An error response or one with no body is ignored.
                if (!response.isSuccessful() || res == null)
                    return;
                // On success the server message is shown and the list is fetched again so the
                // table drops the deleted card.
                if (res.isSuccess()) {
                    toast(res.getMessage());
                    getClinicCards();
                } else {
                    // An "inactive profile" reply is broadcast instead of shown; other refusals
                    // are toasted.
                    if (res.getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    } else
                        toast(res.getMessage());
                }

            }

            @Override
            public void onFailure(Call<ClinicCardsResponse> call, Throwable t) {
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
                // The toast only informs; getClinicCards returns by itself when offline.
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
                    toast(getString(R.string.no_data_connection));

                getClinicCards();

                break;
            case R.id.action_add:
                addClinicCard();
                break;

        }
        return super.onOptionsItemSelected(item);


    }

    private void addClinicCard() {
        AddHospitalCardDialog addAddHospitalCardDialog = new AddHospitalCardDialog();
        addAddHospitalCardDialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Marks the state so recreation skips the server fetch in onViewCreated.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Request code matched in onRequestPermissionsResult to recognise this prompt.
     */
    private final int STORAGE_PERMISSION_RC = 1000;

    private boolean checkMediaPermission() {
        // Request storage and camera access if it has not been granted yet.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Because && binds tighter than ||, the prompt appears when both storage permissions
            // are missing or the camera is missing. With only write denied, read granted and
            // camera granted, it returns true without asking.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    STORAGE_PERMISSION_RC);
            return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_RC) {
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE by the order of the
            // requested array.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "No permission to access camera and storage.",
                        Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
