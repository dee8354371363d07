/*
 * Shows the user's ID cards, first from the local table and then refreshed from the server.
 * loadClinicCards reads every stored IdCardsModel row and shows it at once. getIdCards fetches
 * from the server, replaces the table through saveData and shows the list again. Tapping a card
 * stores it in idCardsModel and asks ApiFileHandler for its image; if the image is missing
 * locally, downloadLink fetches a URL for that card. EventBus events delete a card or reload the
 * list.
 */
package fragments;

import adapters.card.IdCardsAdapter;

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

import fragments.dialogs.AddIdCardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.IdCardsModel;
import models.responseModel.BaseResponse;
import models.responseModel.DocDownloadResponse;
import models.responseModel.IdCardsResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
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

public class IdCardsFragment extends BaseFragment {
    private static final String TAG = "IdCardsFragment";
    RecyclerView recyclerView;
    /**
     * Card the user tapped last, set by the click handler and read by onFileNotAvailableLocally;
     * it is null before the first tap.
     */
    IdCardsModel idCardsModel;
    List<IdCardsModel> list = new ArrayList<>();
    List<IdCardsModel> removed = new ArrayList<>();
    /**
     * Reused by every getIdCards call; put overwrites auth_key, so the map keeps one entry.
     */
    HashMap<String, Object> map = new HashMap<>();
    ApiFileHandler apiFileHandler;
    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's own permission prompt.
     */
    private final int STORAGE_PERMISSION_RC = 1000;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_id_cards, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(mDividerItemDecoration);

        checkMediaPermission();

        // Stored rows are shown before any network check, so the last saved cards appear even
        // offline. This runs on restores too, unlike the fetch below.
        loadClinicCards();
        if (savedInstanceState == null) {
            getIdCards();
        }
    }

    public void loadClinicCards() {
        // A Select with no where clause returns every stored row in the table.
        list = new Select().from(IdCardsModel.class).execute();
        setListView(list);
    }

    public void getIdCards() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        // When offline, the method returns before this point, so no request is made and the stored
        // list stays on screen.
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getApiMethods().getSavedIdCards(map).enqueue(new Callback<IdCardsResponse>() {
            @Override
            public void onResponse(Call<IdCardsResponse> call, Response<IdCardsResponse> response) {
                dismissProgressDialog();
                IdCardsResponse baseResponse = response.body();
                // The data is saved before it is shown, so the next loadClinicCards displays this
                // server copy. Any other response leaves the current list unchanged.
                if (response.isSuccessful() && baseResponse != null && baseResponse.isSuccess()) {
                    saveData(baseResponse.getData());
                    Log.d(TAG, "onResponse: " + baseResponse.getData());
                    setListView(baseResponse.getData());
                }
            }

            @Override
            public void onFailure(Call<IdCardsResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    private void downloadLink(IdCardsModel idCardsModel)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        // Sends the tapped card's id with the fixed type "id_card".
        map.put("id", idCardsModel.getmId());
        map.put("type", "id_card");
        Api.getInstance().getApiMethods().getCardImage(map).enqueue(new Callback<DocDownloadResponse>() {
            @Override
            public void onResponse(Call<DocDownloadResponse> call, Response<DocDownloadResponse> response) {
                if(response.isSuccessful())
                {
                    DocDownloadResponse file_response = response.body();
                    if(file_response!=null)
                    {
                        if(file_response.isSuccess()) {
                            String link_to_file = response.body().getDownload_url();
                            link_to_file = link_to_file.replace("\\",""); //strip backslashes from the url

                            // The handler needs the flag and URL set before showDownloadDialog
                            // reads them.
                            apiFileHandler.setAmazonDownload(true);
                            apiFileHandler.setFileAmazonUrl(link_to_file);
                            apiFileHandler.showDownloadDialog();
                        }
                        else {
                            // Only a server-reported failure shows a message; HTTP errors and null
                            // bodies are silent.
                            toast(file_response.getMessage());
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
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // super.onAttach has already run, so getContext() is valid here. Only onFileLoaded and
        // onFileNotAvailableLocally act.
        apiFileHandler = new ApiFileHandler(getContext(), new ApiFileHandler.FileHandlerListener() {
            @Override
            public void onFileLoaded(File file) {
                apiFileHandler.showFileOpenDialog();
            }

            @Override
            public void onFileNotAvailableLocally() {

                // Uses the card stored by the last tap, not a parameter passed from the handler.
                downloadLink(idCardsModel);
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
     * Clears the stored table, then inserts every row from the server inside one transaction.
     * endTransaction runs in finally, and if a save throws before setTransactionSuccessful, the
     * inserts are not committed. An empty list leaves the table empty.
     */
    private void saveData(List<IdCardsModel> data) {
        DbTables.deleteTable("id_cards");
        try {
            ActiveAndroid.beginTransaction();
            for (IdCardsModel identity : data) {
                identity.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Builds a new adapter each time, replacing the old list. Visibility is never changed here.
     */
    private void setListView(List<IdCardsModel> list) {
        IdCardsAdapter adapter = new IdCardsAdapter(list);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                idCardsModel = ((IdCardsModel) object);
                String file_name = idCardsModel.getUploadImgName();
                // Cards without an image name do nothing on tap, though the card is still stored
                // in idCardsModel.
                if (file_name != null && !file_name.isEmpty()) {
                    apiFileHandler.getFileData(idCardsModel.getUploadImgName());
                }

            }

            @Override
            public void onEdit(Object object) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Subscribe
    public void onDelete(IdCardsModel idCardsModel) {
        deleteIdCards(idCardsModel);
        Log.d(TAG, "hhhhhhhhhhhh: ");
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
                addIdCard();
                break;
            case R.id.action_sync:
                // When offline, the toast shows and getIdCards then returns without a request.
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
                    toast(getString(R.string.no_data_connection));
                getIdCards();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addIdCard() {
        AddIdCardDialog addIdCardDialog = new AddIdCardDialog();
        addIdCardDialog.show(getChildFragmentManager(), "");
    }

    private boolean checkMediaPermission() {
        // && binds tighter than ||, so the prompt appears when both storage permissions are
        // missing or when the camera is missing. getContext() is not null-checked here, unlike the
        // requireNonNull form.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION_RC);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result, READ_EXTERNAL_STORAGE, decides whether the toast appears.
        if (requestCode == STORAGE_PERMISSION_RC && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
            Toast.makeText(getContext(), "No permission to access camera and storage.", Toast.LENGTH_SHORT).show();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Deletes by the "id" key. A successful HTTP response reloads from the server, which also
     * rewrites the stored table; only a network failure shows a toast.
     */
    public void deleteIdCards(IdCardsModel item) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        final HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("id", item.getmId());
        Api.getInstance().getApiMethods().deleteSavedIdCards(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    getIdCards();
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

    @Subscribe
    public void addIdCardResponse(String id) {
        getIdCards();
    }

}
