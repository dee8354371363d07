/*
 * Shows the allergy cards page in a WebView and keeps a hidden card list that can be filled from
 * the local table or from the server. getIdCards fetches the cards, rewrites the id_cards table in
 * one transaction and rebuilds the adapter. EventBus delete and add events call the server and
 * then fetch again. A tapped card is stored in idCardsModel before getFileData runs, because the
 * file handler's onFileNotAvailableLocally callback reads that field to ask for a download link.
 * Subscriptions are live only between onResume and onPause, as set up in BaseFragment.
 */
package fragments;

import adapters.card.IdCardsAdapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import org.jetbrains.annotations.NotNull;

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

public class AllergyCardsFragment extends BaseFragment {
    private static final String TAG = "IdCardsFragment";
    RecyclerView recyclerView;
    /**
     * Holds the rows read by loadClinicCards; getIdCards binds the server list directly instead.
     */
    List<IdCardsModel> list = new ArrayList<>();
    List<IdCardsModel> removed = new ArrayList<>();
    /**
     * Request parameters reused by every getIdCards call; only auth_key is put, so each call
     * overwrites the previous key value.
     */
    HashMap<String, Object> map = new HashMap<>();
    ApiFileHandler apiFileHandler;
    /**
     * The card tapped last; set in onItemClick and read later when the file handler asks for a
     * download.
     */
    IdCardsModel idCardsModel;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the media permission
     * request.
     */
    private final int STORAGE_PERMISSION_RC = 1000;
    WebView myWebView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_id_cards, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        myWebView = view.findViewById(R.id.webView);
        // The WebView is the visible content; the RecyclerView below is set up but kept hidden.
        myWebView.setVisibility(View.VISIBLE);
        initWebView();

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        final LinearLayoutManager mManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mManager);

        final DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(mDividerItemDecoration);
    }

    private void initWebView() {
        WebSettings mWebViewSettings = myWebView.getSettings();
        // Scripts are enabled so the page can run them, and a WebChromeClient lets it use browser
        // hooks such as alerts and progress.
        mWebViewSettings.setJavaScriptEnabled(true);
        myWebView.setWebChromeClient(new WebChromeClient());
        // The auth key goes into the URL path, so whatever gets logged for the URL carries it as
        // well.
        // The page is served by the API server the app talks to.
        String url = Api.baseUrl() + "get_allergy_cards/" + AppPrefs.getInstance(getContext()).getAuthKey();
        myWebView.loadUrl(url);
    }

    public void loadClinicCards() {
        // Reads every IdCardsModel row left by the last saveData and rebuilds the adapter from
        // them.
        list = new Select().from(IdCardsModel.class).execute();
        setListView(list);
    }

    public void getIdCards() {
        // Offline, it returns without a request, a message or closing any progress dialog.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getApiMethods().getAllergyCards(map).enqueue(new Callback<IdCardsResponse>() {
            @Override
            public void onResponse(@NotNull Call<IdCardsResponse> call, @NotNull Response<IdCardsResponse> response) {
                dismissProgressDialog();
                IdCardsResponse model1 = response.body();
                // Only a successful HTTP response with a true success flag changes anything;
                // otherwise the current list stays.
                if (response.isSuccessful() && model1.isSuccess()) {
                    // Saving comes first, so the local table matches what is then shown.
                    saveData(model1.getData());
                    Log.d(TAG, "onResponse: " + model1.getData());
                    setListView(model1.getData());
                }
            }

            @Override
            public void onFailure(@NotNull Call<IdCardsResponse> call, @NotNull Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * Asks the server for a download URL for this card's id with type id_card, then hands the URL
     * to the file handler, which shows its download dialog.
     */
    private void downloadLink(IdCardsModel idCardsModel) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("id", idCardsModel.getmId());
        map.put("type", "id_card");

        Api.getInstance().getApiMethods().getCardImage(map).enqueue(new Callback<DocDownloadResponse>() {
            @Override
            public void onResponse(Call<DocDownloadResponse> call, Response<DocDownloadResponse> response) {
                if (response.isSuccessful()) {

                    DocDownloadResponse docDownloadResponse = response.body();

                    // An empty body ends the call silently, with no toast.
                    if (docDownloadResponse == null) {
                        return;
                    }

                    if (docDownloadResponse.isSuccess()) {
                        // Backslashes are stripped from the returned URL, so a value such as a\/b
                        // becomes a/b.
                        String url = response.body().getDownload_url().replace("\\", "");
                        apiFileHandler.setAmazonDownload(true);
                        apiFileHandler.setFileAmazonUrl(url);
                        apiFileHandler.showDownloadDialog();
                    } else {
                        toast(docDownloadResponse.getMessage());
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
        // Built in onAttach, so it exists before any list item can be tapped; the listener opens
        // loaded files and requests a link when a file is not available locally.
        apiFileHandler = new ApiFileHandler(getContext(), new ApiFileHandler.FileHandlerListener() {
            @Override
            public void onFileLoaded(File file) {
                apiFileHandler.showFileOpenDialog();
            }

            @Override
            public void onDownloadFailed(String message) {

            }

            @Override
            public void onFileNotAvailableLocally() {
                // Uses the card stored by the last onItemClick, not one passed in by the handler.
                downloadLink(idCardsModel);
            }

            @Override
            public void dismissDialogs() {

            }
        });
    }

    private void saveData(List<IdCardsModel> data) {
        // The table is cleared before and outside the transaction; all saves then commit together,
        // and if a save throws, endTransaction runs without the success mark.
        DbTables.deleteTable("id_cards");
        try {
            ActiveAndroid.beginTransaction();
            for (IdCardsModel idCardsModel : data) {
                idCardsModel.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void setListView(List<IdCardsModel> list) {
        // A new adapter is built on every call, so the click listener always refers to the current
        // data.
        IdCardsAdapter idCardsAdapter = new IdCardsAdapter(list);
        idCardsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                idCardsModel = (IdCardsModel) o;

                String fileUrl = idCardsModel.getUploadImgName();
                // Cards with no uploaded image name ignore the tap.
                if (fileUrl == null || fileUrl.isEmpty()) {
                    return;
                }

                // The result comes back through the listener built in onAttach.
                apiFileHandler.getFileData(idCardsModel.getUploadImgName());
            }

            @Override
            public void onEdit(Object o) {
            }
        });
        recyclerView.setAdapter(idCardsAdapter);
    }

    @Subscribe
    public void onDelete(IdCardsModel idCardsModel) {
        deleteIdCards(idCardsModel);
        Log.d(TAG, "hhhhhhhhhhhh: ");
    }

    private void addIdCard() {
        AddIdCardDialog addIdCardDialog = new AddIdCardDialog();
        // Shown in the child fragment manager under an empty tag.
        addIdCardDialog.show(getChildFragmentManager(), "");
    }

    private boolean checkMediaPermission() {
        // Since && binds tighter than ||, a request is made when the camera is denied or when both
        // storage permissions are denied; it returns false right after asking.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION_RC);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_RC) {
            // Only the first result is checked, which is read storage in the order requested.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "No permission to access camera and storage.", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void deleteIdCards(IdCardsModel idCardsModel) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("id", idCardsModel.getmId());
        Api.getInstance().getApiMethods().deleteSavedIdCards(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, @NotNull Response<BaseResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // A successful delete triggers a fresh fetch, so the list and the local table
                    // are refreshed.
                    getIdCards();
                }
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                // isAdded guards getString, which needs an attached fragment.
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    @Subscribe
    public void addIdCardResponse(String fileUrl) {
        getIdCards();
    }
}
